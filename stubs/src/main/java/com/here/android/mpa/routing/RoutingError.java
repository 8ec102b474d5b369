// Stand-in for the HERE Android SDK's RoutingError: NONE, or why no route was found.
package com.here.android.mpa.routing;

public enum RoutingError { NONE, INVALID_PARAMETERS }
