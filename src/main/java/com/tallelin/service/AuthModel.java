/*
 * Lazily created singleton that keeps the sign-in state shared across the app: the Google API
 * client, the Firebase AuthCredential, the Facebook LoginManager and which provider the user
 * chose. Callers store each piece with its setter once that provider is set up and read it back
 * elsewhere, while the is methods test the stored ProviderKey.
 */
package com.tallelin.service;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.AuthCredential;

public class AuthModel {
	private static final String TAG = "AuthModel";
	private static AuthModel instance;
	private GoogleApiClient mGoogleApiClient;
	private AuthCredential credential;
	/**
	 * Starts as NONE, so isGoogle, isFacebook and isEmail all return false until setProviderKey
	 * runs.
	 */
	private ProviderKey providerKey = ProviderKey.NONE;
	private LoginManager facebookAuthManager;

	/**
	 * Created on first call and returned unchanged afterwards; the private constructor leaves this
	 * as the only way to obtain one.
	 */
	public static AuthModel getInstance() {
		if (instance == null) {
			instance = new AuthModel();
		}
		return instance;
	}

	private AuthModel() {}


	//***************** CRUD METHODS *********************
	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}

	public void setGoogleApiClient(GoogleApiClient mGoogleApiClient) {
		this.mGoogleApiClient = mGoogleApiClient;
	}

	public AuthCredential getCredential() {
		return credential;
	}

	public void setCredential(AuthCredential credential) {
		this.credential = credential;
	}

	public ProviderKey getProviderKey() {
		return providerKey;
	}

	public void setProviderKey(ProviderKey providerKey) {
		this.providerKey = providerKey;
	}

	public void setFacebookAuthManager(LoginManager facebookAuthManager) {
		this.facebookAuthManager = facebookAuthManager;
	}

	public LoginManager getFacebookAuthManager() {
		return facebookAuthManager;
	}

	//***************** BOOLEAN METHODS *********************
	public boolean isGoogle() {
		return providerKey == ProviderKey.GOOGLE;
	}

	public boolean isFacebook() {
		return providerKey == ProviderKey.FACEBOOK;
	}

	public boolean isEmail() {
		return providerKey == ProviderKey.EMAIL;
	}
}
