// Stand-in for the Play services LocationSettingsResponse: the settings satisfy the request.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
