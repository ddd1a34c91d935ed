// Stand-in for Google Play services (com.google.android.gms), which is the device's Play services
// app and is not served: only the result code that the app reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
