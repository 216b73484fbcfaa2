// Stand-in for the Fyber SDK (not served here): the user's data, here only the GDPR consent.
package com.fyber.user;

import android.content.Context;

public final class User {
    private static Boolean gdprConsent;

    private User() {
    }

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
    }

    /**
     * The consent last given, or null when none was.
     */
    public static Boolean getGdprConsent() {
        return gdprConsent;
    }
}
