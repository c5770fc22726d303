/*
 * Stand-in for Google Play services (not served by any registry reachable here): the short name
 * under which the games code takes its GoogleApiClient. GoogleApiClient extends it, so one client
 * serves both names.
 */
package com.google.android.gms.common.api;

public abstract class c
{
	public abstract boolean isConnected();
}
