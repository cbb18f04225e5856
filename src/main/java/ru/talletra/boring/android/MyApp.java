package ru.talletra.boring.android;

import android.app.Application;

/**
 * Holds the full-version state for the whole app. It stays false until the store reports an
 * owned subscription.
 */
public class MyApp extends Application {
    private final FullVersion fullVersionAccess = new FullVersion();

    public FullVersion getFullVersionAccess() {
        return fullVersionAccess;
    }

    /**
     * Fed by the billing result.
     */
    public static class FullVersion implements FullVersionAccess {
        private boolean fullVersion = false;
        private boolean initialized = false;

        @Override
        public boolean isFullVersion() {
            return fullVersion;
        }

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        public void set(boolean fullVersion) {
            this.fullVersion = fullVersion;
            initialized = true;
        }
    }
}
