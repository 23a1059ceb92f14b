// Stand-in for com.google.android.gms.common.api.Api (Google Play services common).
package com.google.android.gms.common.api;

public final class Api {
}
