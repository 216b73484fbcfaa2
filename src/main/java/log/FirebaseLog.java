/*
 * Sets up Firebase Analytics on the main thread: googleInit stores the activity, passes it to
 * FacebookLog, then posts a message whose handler builds the analytics instance from that stored
 * context.
 */
package log;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLog {
    private static Context mContext = null;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // This code must match the one sent in googleInit; any other message is ignored.
            if (msg.what == 10001) {
                Log.i("Logger", "firebase统计初始化");
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);


            }
        }
    };
    public static void googleInit(final Activity context) {
        // Must be assigned before the message is sent, because the handler reads mContext when it
        // runs.
        mContext=context;
        FacebookLog.init(mContext);

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(10001);
                }
            });
        Log.i("AppLog","firebase_init");


    }
}
