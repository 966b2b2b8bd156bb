// Stand-in for the StartApp ad SDK, which no registry serves: it shows no ads and only logs the
// call under the tag "StartApp", so the app's screens run and their calls can be seen.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void disableSplash() {
        Log.i("StartApp", "disableSplash");
    }

    public static void showAd(Context context) {
        Log.i("StartApp", "showAd");
    }
}
