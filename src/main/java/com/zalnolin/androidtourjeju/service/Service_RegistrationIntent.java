/*
 * Runs on the IntentService worker thread for each start intent. It asks InstanceID for a token
 * under the package name with the GCM scope, saves it and sets SENT_TOKEN_TO_SERVER in the default
 * preferences. On an IOException it sets the flag to false instead. Either way it then sends
 * REGISTRATION_COMPLETE through LocalBroadcastManager.
 */
package com.zalnolin.androidtourjeju.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets this device's Instance ID token and keeps it in "UserInfomation" under "token".
 */
public class Service_RegistrationIntent extends IntentService {

	private static final String TAG = "Service_RegistrationIntent";

	public Service_RegistrationIntent() {
		// The tag also names the service's worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(getPackageName(), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			Log.i(TAG, "token : " + token);

			// commit writes synchronously, so the token is stored before the flag is set and
			// before the broadcast goes out.
			getSharedPreferences("UserInfomation", MODE_PRIVATE).edit().putString("token", token).commit();
			sharedPreferences.edit().putBoolean(Service_QuickStartPreference.SENT_TOKEN_TO_SERVER, true).commit();
		} catch (IOException e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			// On failure the token stored by an earlier run stays as it was; only the flag records
			// the outcome.
			sharedPreferences.edit().putBoolean(Service_QuickStartPreference.SENT_TOKEN_TO_SERVER, false).commit();
		}
		// Act_Main's receiver listens for this.
		Intent registrationComplete = new Intent(Service_QuickStartPreference.REGISTRATION_COMPLETE);
		// The broadcast follows both branches, so listeners hear of completion even when getting
		// the token failed.
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}
}
