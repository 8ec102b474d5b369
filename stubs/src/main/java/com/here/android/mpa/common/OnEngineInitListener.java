// Stand-in for the HERE Android SDK's OnEngineInitListener: told how the map engine's start went.
package com.here.android.mpa.common;

public interface OnEngineInitListener {
    void onEngineInitializationCompleted(Error error);

    /** NONE, or a failure with its details and cause. */
    final class Error {
        public static final Error NONE = new Error("none", null);

        private final String details;
        private final Throwable throwable;

        public Error(String details, Throwable throwable) {
            this.details = details;
            this.throwable = throwable;
        }

        public String getDetails() {
            return details;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
