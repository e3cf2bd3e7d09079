/*
 * Adds a card asking the user to exempt the app from battery optimization, but only when the
 * card's date key is today, the device runs API 23 or later, and the app is not already exempt.
 * addBatteryCard checks these conditions in that order, records and logs the device build details,
 * inflates the card, and makes its inner layout open the system's request dialog for this package.
 * The boolean result tells the caller whether a card was added.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;

import java.util.Date;

import app.util.AppConstants;
import app.util.DateFormats;
import app.util.Logger;

/**
 * Card that asks the user to exempt the app from battery optimization.
 */
public class BatteryPermissionCard {
    Context context;
    String dateKey;
    String manufacturer, device, model, release;
    int sdkVersion;

    String brandHuawei = "huawei";
    String brandXiaomi = "xiaomi";
    String brandOnePlus = "OnePlus";
    String brandMeizu = "Meizu";
    String brandNokia = "nokia";

    public BatteryPermissionCard(Context context, String dateKey) {
        this.context = context;
        this.dateKey = dateKey;
    }

    public boolean addBatteryCard(LinearLayout parent) {
        // Cards for past dates never show the prompt; only a dateKey equal to today's formatted
        // key gets past this check.
        if (!dateKey.equals(DateFormats.dateKeyFormat.format(new Date()))) {
            return false;
        }
        // The PowerManager check and the request action both need API 23, so this guard must come
        // before them.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm.isIgnoringBatteryOptimizations(AppConstants.packageName)) {
            return false;
        }
        // These Build values are kept in fields and logged below at error level for diagnosing
        // device-specific battery behaviour.
        manufacturer = Build.MANUFACTURER;
        device = Build.DEVICE;
        model = Build.MODEL;
        sdkVersion = Build.VERSION.SDK_INT;
        release = Build.VERSION.RELEASE;

        Logger.error("batteryPermission, device: " + device);
        Logger.error("batteryPermission, model: " + model);
        Logger.error("batteryPermission, version: " + sdkVersion);
        Logger.error("batteryPermission, versionRelease: " + release);

        // Inflated with a null root, so the card only gets layout params from the parent it is
        // added to.
        LinearLayout batteryLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.battery_settings_card, null);

        LinearLayout optimizationLayout = batteryLayout.findViewById(R.id.layoutA);

        optimizationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("BatteryPermissionsHelper, trying system:");
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The system dialog applies to the package named in this "package:" URI, so it
                // must be this app's own package name.
                intent.setData(Uri.parse("package:" + AppConstants.packageName));
                context.startActivity(intent);
            }
        });


        parent.addView(batteryLayout);
        return true;
    }
}
