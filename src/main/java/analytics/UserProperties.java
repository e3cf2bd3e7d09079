/*
 * Sets Firebase Analytics user properties and holds their names as constants. setPropertyValue
 * turns any value into text with String.valueOf, so true becomes "true" and null becomes "null",
 * then passes it through setPropertyString to setPropertyRaw, which sets it on the instance for
 * the given Context.
 */
package analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class UserProperties {
    public static String membershipStatus = "membershipStatus";
    public static String oldMembershipStatus = "oldMembershipStatus";
    public static String localTrialStart = "local_trial_start";
    public static String userLanguageCode = "user_language_code";
    public static String isChildDevice = "is_child_device";

    private static void setPropertyRaw(Context context, String name, String value){
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }

    public static void setPropertyValue(Context context, String name, Object value){
        setPropertyString(context, name, String.valueOf(value));
    }

    private static void setPropertyString(Context context, String name, String value){
        setPropertyRaw(context, name, value);
    }
}
