/*
 * Starts a Flurry session with logging enabled, taking the API key from the app's manifest
 * meta-data and logging each time a session starts.
 */
package log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

public class FlurryLog {
    private static Context mContext = null;
    public static void flurryInit(Context context) {
        try {
            mContext=context;
            // The GET_META_DATA flag is needed for the returned ApplicationInfo to carry the
            // metaData bundle that holds the key.
            String flurryApiKey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("flurryApiKey");
            Log.i("AppLog", "flurryApiKey loaded");
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {
                            Log.i("AppLog", "onSessionStarted");

                        }
                    })
                    .build(context, flurryApiKey);

        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the error is only printed and the Flurry agent is
            // never built.
            e.printStackTrace();
        }
    }
}
