package com.google.firebase.auth;

/**
 * Plain stand-in for Firebase Auth's AuthCredential: the type the app keeps for the provider used.
 */
public abstract class AuthCredential {
}
