/*
 * Tags a marker as user or info; InfoViewAdapter compares the tag by identity.
 */
package com.tallelin.markers;

enum MarkerType {
    User,
    Info
}
