package com.zalnolin.androidtourjeju.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Receives Instance ID token refresh events; as a service it must stay declared in the manifest.
 */
public class Service_MyInstanceIDListener extends InstanceIDListenerService {

	private static final String TAG = "Service_MyInstanceIDListener";

	/**
	 * Called if InstanceID token is updated. Starts the registration service
	 * so that a new token is retrieved.
	 */
	@Override
	public void onTokenRefresh() {
		// The old token stops working, so registration runs again to fetch the new one.
		Intent intent = new Intent(this, Service_RegistrationIntent.class);
		startService(intent);
	}

}
