// Stand-in for the StartApp ad SDK, which no registry serves: it shows no ads and only logs the
// call under the tag "StartApp", so the app's screens run and their calls can be seen.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
        Log.i("StartApp", "init " + appId);
    }
}
