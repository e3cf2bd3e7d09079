/*
 * Holds one static receiver whose onReceive does nothing, and a public static flag that starts as
 * false.
 */
package app.blocking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverHolder {

    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    public static boolean registered = false;
}
