package app.blocking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.AppConstants;

/**
 * Opens the app's page in the Play Store, and judges a continuous-use duration with an emoji.
 */
public class StoreLauncher {

    /**
     * Opens the app's page in the Play Store app, or in the browser when the store is missing.
     */
    public static void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConstants.packageName));
        intent.setPackage(AppConstants.playStorePackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.packageName));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        }
    }

    /**
     * The longer a non-stop session, the sadder the face, in steps of the session notification
     * choices: under 20 minutes a smile, under 40 a neutral face, under 50 a worried one, then a
     * scream.
     */
    public static String formatMinutes(long minutes) {
        if (minutes < 20) {
            return "\uD83D\uDE42";
        } else if (minutes < 40) {
            return "\uD83D\uDE10";
        } else if (minutes < 50) {
            return "\uD83D\uDE1F";
        }
        return "\uD83D\uDE31";
    }
}
