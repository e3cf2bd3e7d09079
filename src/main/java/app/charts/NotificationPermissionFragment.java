package app.charts;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.c_2;
import androidx.fragment.app.e_2;

import app.binding.PermissionDialogBinding;
import app.blocking.AppPreferences;

public class NotificationPermissionFragment extends e_2 {

    View rootView;
    PermissionDialogBinding binding;
    /**
     * Counts denials since creation and is reset to 0 in G0.
     */
    int deniedCount = 0;

    // Launcher that asks the system for the permission
    private final c_2<String> permissionLauncher =
            G1(new d.c_2(), this::handlePermissionResult);

    @Override
    public void G0(Bundle savedInstanceState){
        super.G0(savedInstanceState);
        deniedCount = 0;
        r2(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View K0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.K0(inflater,container,savedInstanceState);

        binding = PermissionDialogBinding.inflate(inflater);
        rootView = binding.getRoot();


        binding.closeIcon.setOnClickListener(this::onClick);

        binding.button.setOnClickListener(this::requestNotificationPermission);

        return rootView;
    }

    /**
     * Called when the user taps the request button; launches the system permission dialog.
     */
    private void requestNotificationPermission(View v) {
            permissionLauncher.a(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Handles the result of the system dialog.
     */
    private void handlePermissionResult(Boolean isGranted) {
        if (isGranted) {
            // Permission granted
            h2();
        } else {
            // User denied → increase counter and show the manual path after the 2nd denial
            deniedCount++;
            // The first denial changes nothing on screen. The settings path appears from the
            // second denial onward.
            if (deniedCount > 1) {
                showDeniedState();
            }
        }
    }

    // Shows the views that lead to the app settings
    private void showDeniedState() {
        binding.manualViewsLayout.setVisibility(View.VISIBLE);
        // Each later denial replaces this listener with an equal one.
        binding.button2.setOnClickListener((e)->openAppSettings(e));
    }

    /**
     * Opens the app-settings screen so the user can flip the permission manually.
     */
    private void openAppSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Settings opens in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", w().getPackageName(), null));
        Z1(intent);
    }

    private void onClick(View view) {
        h2();
        // Only the close icon records this timestamp; a granted permission closes the dialog
        // without writing it.
        AppPreferences.putLongPref(AppPreferences.notificationPermissionAskTimestampKey, w(), System.currentTimeMillis());
    }
}
