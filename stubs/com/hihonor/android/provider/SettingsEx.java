/*
 * Stands in for the vendor platform class com.hihonor.android.provider.SettingsEx: its Secure
 * part reads per-user secure settings through the hidden Settings.Secure API.
 */
package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public final class SettingsEx {
    private SettingsEx() {
    }

    public static final class Secure {
        private Secure() {
        }

        public static int getIntForUser(ContentResolver resolver, String name, int def, int userHandle) {
            return Settings.Secure.getIntForUser(resolver, name, def, userHandle);
        }

        /**
         * Name of the secure setting that records whether the setup wizard has finished.
         */
        public static String getUserSetupComplete() {
            return Settings.Secure.USER_SETUP_COMPLETE;
        }
    }
}
