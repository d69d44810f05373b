/* Stand-in for the mobile ads SDK: an ad service is not rebuilt here, so there is nothing to start. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
