/*
 * Keeps the given context, and an app events logger created from it, in static fields set by init.
 */
package log;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class FacebookLog {
    private static Context mContext = null;
    private static AppEventsLogger mLogger;

    public static void init(Context context) {
        mContext = context;
        mLogger = AppEventsLogger.newLogger(context);
    }
}
