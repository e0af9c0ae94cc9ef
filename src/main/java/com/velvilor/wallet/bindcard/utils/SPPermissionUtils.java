package com.velvilor.wallet.bindcard.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.velvilor.wallet.base.appertizers.SPLog;

/**
 * Sends the user to the system settings to grant a permission that was refused (the camera for
 * card and ID photos).
 */
public class SPPermissionUtils {

    /**
     * Opens this app's details page in the system settings, or the settings home when the device
     * has no such page.
     */
    public void toPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SPLog.w("No application details settings page", e);
            try {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException ignored) {
                SPLog.w("No settings page", ignored);
            }
        }
    }
}
