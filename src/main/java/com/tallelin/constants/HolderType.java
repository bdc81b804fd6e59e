/*
 * Four holder kinds as a plain enum, without the Parcelable support of the other enums.
 */
package com.tallelin.constants;

public enum HolderType {
    REQUEST, INVITE, FRIEND, NEW_USER
}
