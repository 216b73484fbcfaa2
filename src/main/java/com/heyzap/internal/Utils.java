/*
 * Holds static helpers: a check for whether a class is present by name, a dotted version
 * comparison and a stream reader that decodes UTF-8.
 */
package com.heyzap.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Utils {
    private Utils() {
    }

    public static boolean classExists(String name) {
        try {
            // Class.forName also initializes the class when it is found, which runs its static
            // initializers.
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Compares dotted version numbers part by part; a missing part counts as 0.
     */
    public static boolean isVersionAtLeast(String version, String minimum) {
        String[] have = version.split("\\.");
        String[] want = minimum.split("\\.");
        for (int i = 0; i < Math.max(have.length, want.length); i++) {
            // Example: "1.10" against "1.9.2" compares 1 with 1, then 10 with 9 and returns true;
            // equal versions such as "2" and "2.0" reach the end and return true. A part that is
            // not a number makes parseInt throw NumberFormatException.
            int h = i < have.length ? Integer.parseInt(have[i]) : 0;
            int w = i < want.length ? Integer.parseInt(want[i]) : 0;
            if (h != w) {
                return h > w;
            }
        }
        return true;
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
