// Stand-in for the Play services GoogleApiClient (a sign-in service): only the type is used.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
