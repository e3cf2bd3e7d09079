package app.charts;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;

import app.binding.PermissionDialogBinding;
import app.blocking.AppPreferences;

public class NotificationPermissionFragment extends DialogFragment {

    View rootView;
    PermissionDialogBinding binding;
    /**
     * Counts denials since creation and is reset to 0 in onCreate.
     */
    int deniedCount = 0;

    // Launcher that asks the system for the permission
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::handlePermissionResult);

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        deniedCount = 0;
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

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
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Handles the result of the system dialog.
     */
    private void handlePermissionResult(Boolean isGranted) {
        if (isGranted) {
            // Permission granted
            dismiss();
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
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    private void onClick(View view) {
        dismiss();
        // Only the close icon records this timestamp; a granted permission closes the dialog
        // without writing it.
        AppPreferences.putLongPref(AppPreferences.notificationPermissionAskTimestampKey, getActivity(), System.currentTimeMillis());
    }
}
