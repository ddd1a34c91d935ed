/*
 * The constructor reads both providers, records whether either is enabled, registers this listener
 * for updates from each enabled one and seeds the coordinates from a last known fix. After that,
 * latitude and longitude change only when onLocationChanged is called. Until a fix arrives they
 * stay at 0.0, as the launch test's "lat=0.0&lng=0.0" shows. stopUsingGPS unregisters the
 * listener. showSettingsAlert and controlLocationAlert share one yes/no dialog that leads to the
 * system location settings.
 */
package com.zalnolin.androidtourjeju.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.zalnolin.androidtourjeju.R;

/**
 * Location from the LocationManager (GPS or network). Without the location permission it only
 * reports whether location is on, with no fix.
 */
public class IL_GPS implements LocationListener {

	private static final String TAG = "IL_GPS";
	/**
	 * Updates arrive at most once per 60,000 ms (one minute) and only after moving 10 m.
	 */
	private static final long MIN_TIME_UPDATES = 1000 * 60;
	private static final float MIN_DISTANCE_UPDATES = 10;

	private final Context context;
	private LocationManager locationManager;
	/**
	 * True when either provider is on, even if there is no permission or no fix yet.
	 */
	private boolean isGetLocation;
	private double latitude;
	private double longitude;

	public IL_GPS(Context context) {
		this.context = context;
		getLocation();
	}

	private void getLocation() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// The flag is computed before the try block, so it survives a missing location permission.
		isGetLocation = isGPSEnabled || isNetworkEnabled;

		try {
			Location location = null;
			// Network is read first and GPS second: if both have a cached fix the GPS one wins,
			// and if GPS has none the network fix is kept.
			if (isNetworkEnabled) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_UPDATES, MIN_DISTANCE_UPDATES, this);
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (isGPSEnabled) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATES, MIN_DISTANCE_UPDATES, this);
				Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (gpsLocation != null)
					location = gpsLocation;
			}
			// When neither provider has a cached fix, the coordinates keep their previous values,
			// which are 0.0 at construction.
			if (location != null)
				onLocationChanged(location);
		} catch (SecurityException e) {
			// A SecurityException from the first request skips the remaining requests and reads,
			// so no updates are registered, but isGetLocation keeps its value.
			Log.d(TAG, "no location permission : " + e);
		}
	}

	public boolean isGetLocation() {
		return isGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void stopUsingGPS() {
		// One call removes the updates for both providers, because each was registered with this
		// same listener.
		locationManager.removeUpdates(this);
	}

	// 위치 서비스가 꺼져 있을 때
	public void showSettingsAlert() {
		showLocationSettings("위치 서비스가 꺼져 있습니다. 설정에서 켜시겠습니까?");
	}

	// 위치 서비스가 켜져 있을 때
	public void controlLocationAlert() {
		showLocationSettings("위치 서비스가 켜져 있습니다. 설정에서 끄시겠습니까?");
	}

	/**
	 * The title comes from menu_loc and the buttons from the yes and no strings; only the message
	 * differs between the two callers.
	 */
	private void showLocationSettings(String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(context.getString(R.string.menu_loc));
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The launch test checks that confirming starts ACTION_LOCATION_SOURCE_SETTINGS.
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the two coordinates are kept; accuracy, provider and time are dropped.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
