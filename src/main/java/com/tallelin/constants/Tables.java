/*
 * Names for five tables held as string constants; PROFILE_IMAGES is camel-case, while the other
 * four are single lowercase words.
 */
package com.tallelin.constants;

public class Tables {
    public static final String REQUESTS = "requests";
    public static final String INVITES = "invites";
    public static final String FRIENDS = "friends";
    public static final String USERS = "users";
    public static final String PROFILE_IMAGES = "profileImages";
}
