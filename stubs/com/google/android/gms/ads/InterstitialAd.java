// Stand-in for Google Mobile Ads' interstitial: loads at once, has no ad to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public String adUnitId;
    public AdListener listener;
    public boolean loaded, shown;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            // A load never fails here, whereas a real ad load can fail.
            if (listener != null)
                listener.onAdLoaded();
        });
    }

    public boolean isLoaded() { return loaded; }

    public void show() { shown = true; }
}
