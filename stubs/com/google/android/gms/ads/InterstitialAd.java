// Stand-in for the Google Mobile Ads InterstitialAd: never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Needs no ad unit ID here; Google Mobile Ads throws an IllegalStateException when none was
     * set.
     */
    public void loadAd(AdRequest request) {
    }
}
