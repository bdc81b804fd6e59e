/*
 * Two map modes: FOLLOW_USER and NONE.
 */
package com.tallelin.helpers;

public enum MapMode {
    FOLLOW_USER,
    NONE
}
