/*
 * Stand-in for the Google Mobile Ads SDK (not served by Maven Central): only the members that the
 * app calls. It shows no ad: initialising reports completion and an AdView stays an empty view.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
