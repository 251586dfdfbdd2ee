// Stand-in for the Google Maps SDK class of the same name (play-services-maps). The served
// SDK draws nothing and never calls back on a machine without the Google Play services app,
// which no machine here has, so this plain map lets the app and its tests run.
package com.google.android.gms.maps;

import android.content.Context;

/** Nothing to set up for this map. */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** @return 0, which is ConnectionResult.SUCCESS */
    public static int initialize(Context context) {
        return 0;
    }
}
