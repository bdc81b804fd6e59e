// Stand-in for the Google Mobile Ads SDK (an ad service): no ads are ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
