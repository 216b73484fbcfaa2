/*
 * Checks what the two analytics entry points leave behind: googleInit sets FacebookLog's logger at
 * once but FirebaseLog's instance only after the main looper runs, and flurryInit starts a Flurry
 * session.
 */
package log;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Reads a field by name even when it is private; Field.get with null works only because the
     * field is static.
     */
    private static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void googleInitCreatesFacebookLoggerThenFirebaseOnTheMainLooper() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FirebaseLog.googleInit(activity);

        assertNotNull(staticField(FacebookLog.class, "mLogger"));
        assertNull(staticField(FirebaseLog.class, "mFirebaseAnalytics"));
        // Runs the tasks queued on the paused main looper, where googleInit leaves the Firebase
        // setup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(staticField(FirebaseLog.class, "mFirebaseAnalytics"));
    }

    @Test
    public void flurryInitStartsASessionWithTheManifestKey() {
        FlurryLog.flurryInit(RuntimeEnvironment.getApplication());

        // The FlurryAgent stub logs only when logging is enabled, so this check also needs
        // flurryInit to turn logging on.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.endsWith("REPLACE_WITH_FLURRY_API_KEY"));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(log -> log.msg.equals("onSessionStarted")));
    }
}
