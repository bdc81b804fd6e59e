/*
 * Declares an empty public class with no fields or methods.
 */
package com.tallelin.markers;

public class UllrClusterer {}
