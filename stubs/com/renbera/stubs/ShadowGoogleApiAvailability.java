package com.renbera.stubs;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for Google Play services on the device: it answers SUCCESS unless a run or test sets
 * another ConnectionResult code in {@link #availability}.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    public static int availability = ConnectionResult.SUCCESS;

    /**
     * Both overloads return availability and ignore context and minApkVersion, whereas
     * GoogleApiAvailability checks the device's installed Play services.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return availability;
    }

    @Resetter
    public static void reset() {
        availability = ConnectionResult.SUCCESS;
    }
}
