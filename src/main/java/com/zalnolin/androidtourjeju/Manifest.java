/*
 * Exposes the app's C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package com.zalnolin.androidtourjeju;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalnolin.androidtourjeju.permission.C2D_MESSAGE";
    }
}
