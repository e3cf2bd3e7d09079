package app.blocking;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import app.util.DialogHelper;

import ads.BannerAd;

/**
 * Codes that tell results apart in onActivityResult and onRequestPermissionsResult, so they must
 * stay distinct.
 */
public class PermissionHelper {

    public static int USAGE_ACCESS_REQUEST_CODE = 1;
    public static int OVERLAY_REQUEST_CODE = 2;
    public static int NOTIFICATION_REQUEST_CODE = 4;

    /**
     * Helper method to check if this App has been granted permission to draw over other apps
     *
     * @param mContext Application's environment
     * @return True if overlay permission is granted, False otherwise
     */
    public static boolean canDrawOverlays(Context mContext) {
        // Before API 23 overlay permission is granted at install time, so the answer is true. A
        // null context also returns true.
        if (Build.VERSION.SDK_INT >= 23
                && mContext != null) {
            return Settings.canDrawOverlays(mContext);
        } else {
            return true;
        }
    }

    /**
     * Call this method to check if this App has been granted permission to draw over other apps.
     * If the permission is missing, a dialog offering to request it is shown.
     *
     * @param context Application's environment
     * @return True if overlay permission is granted, False otherwise
     */
    public static boolean ensureOverlayPermission(final Context context) {
        // Returns false at once while the dialog is still open, and the request only starts from
        // the dialog's action. The context must be a FragmentActivity, or the cast throws when
        // that action runs.
        if (!PermissionHelper.canDrawOverlays(context)) {
            BannerAd.destroyAll();

            DialogHelper dialog = new DialogHelper(context);
            dialog.showPermissionDialog(new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.requestOverlayPermission((FragmentActivity) context);
                }
            });
            return false;
        }

        return true;
    }

    /**
     * Checks if the app has permission to access usage stats.
     *
     * @param context The current context.
     * @return <code>true</code> if the app has been granted usage stats permission; <code>false</code> otherwise.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        boolean granted;

        // MODE_DEFAULT means the op was never set explicitly, so the manifest permission decides.
        // Any other mode counts as granted only when it is MODE_ALLOWED.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted = (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        }

        return granted;
    }

    /**
     * Request the required permissions to achieve overlays over other apps
     */
    public static void requestOverlayPermission(FragmentActivity fragment) {
        if (fragment != null) {
            String packageName = fragment.getPackageName();

            // The "package:" URI opens this app's entry directly instead of the full list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
            fragment.startActivityForResult(intent, OVERLAY_REQUEST_CODE);
        }
    }

    /**
     * Request the required permissions to access usage stats
     *
     */
    public static void requestUsageAccess(FragmentActivity fragment) {
        if (fragment != null) {
            String packageName = fragment.getPackageName();

            // Some devices have no handler for the usage settings action with a package URI. The
            // fallback opens the general usage access list.
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, Uri.parse("package:" + packageName));
                fragment.startActivityForResult(intent, USAGE_ACCESS_REQUEST_CODE);
            } catch (android.content.ActivityNotFoundException ex) {
                Intent intent2 = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                fragment.startActivityForResult(intent2, USAGE_ACCESS_REQUEST_CODE);
            }
        }
    }

    public static boolean hasNotificationPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission from API 33. The answer arrives with
     * NOTIFICATION_REQUEST_CODE.
     */
    public static void requestNotificationPermission(Activity activity) {
        String[] permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
        ActivityCompat.requestPermissions(activity,
                permissions,
                PermissionHelper.NOTIFICATION_REQUEST_CODE);
    }
}
