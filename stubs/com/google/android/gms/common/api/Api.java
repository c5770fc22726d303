/* Stand-in for Google Play services (not served here): names an API a GoogleApiClient asks for. */
package com.google.android.gms.common.api;

public final class Api
{
}
