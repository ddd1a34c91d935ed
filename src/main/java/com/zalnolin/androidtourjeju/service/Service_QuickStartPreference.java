/*
 * Constant key strings, shared by name, for token-sent and registration-complete state.
 */
package com.zalnolin.androidtourjeju.service;

public class Service_QuickStartPreference {

	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
