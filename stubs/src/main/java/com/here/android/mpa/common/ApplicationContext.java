// Stand-in for the HERE Android SDK's ApplicationContext: the Android context a map engine is started with.
// This stand-in's engine reads nothing from it.
package com.here.android.mpa.common;

import android.content.Context;

public class ApplicationContext {
    public ApplicationContext(Context context) {
    }
}
