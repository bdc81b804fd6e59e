/*
 * Fixed set of four provider keys, one of them NONE, compared by identity like any enum.
 */
package com.tallelin.service;

public enum ProviderKey {
    FACEBOOK,
    GOOGLE,
    EMAIL,
    NONE;
}
