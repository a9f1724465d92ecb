/*
 * Starts the system camera with a FileProvider Uri pointing at a new timestamped file in the app's
 * external storage, so the camera writes the photo there. openCamera builds the file through
 * createImageFile and applies a security level to it. It then stores the Uri in lastImageUri for
 * the code that handles the activity result.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera utility
 *
 */
public class CameraUtil {
    private static final String TAG = "CameraUtil";

    /**
     * Set by each openCamera call that finds a camera app; it is set to null when no Uri could be
     * made, so a failed setup clears the previous value.
     */
    public static Uri lastImageUri;

    /**
     * Uses the Pictures directory of the app's external files when all storage permissions are
     * granted, otherwise the external cache. Returns null when no directory is available or
     * storage is not mounted. The name is the timestamp to the second with no extension, and the
     * file itself is not created here.
     */
    public static File createImageFile(Activity activity) throws IOException {
        VaLog.d(TAG, "createImageFile Start");
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir;
        if (PermissionAdapter.hasAllPermissions(ConstantValue.storagePermissions, activity)) {
            storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = activity.getExternalCacheDir();
        }
        if (storageDir == null) {
            return null;
        }
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        VaLog.debug(TAG, "storageDir: {}", storageDir);
        File image = new File(storageDir, timeStamp);
        String state = EnvironmentCompat.getStorageState(image);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        return image;
    }

    /**
     * Start the camera to take pictures
     *
     * @param activity current activity
     * @param launcher Launch the component
     */
    public static void openCamera(Activity activity, ActivityResultLauncher<Intent> launcher) {
        VaLog.d(TAG, "openCamera start");
        // Call the built-in APP
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Without an activity to handle ACTION_IMAGE_CAPTURE nothing is launched and lastImageUri
        // keeps its old value.
        if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create a File where the photo should go.
            Uri fileUrl = null;
            File photoFile = null;
            try {
                photoFile = createImageFile(activity);
            } catch (IOException ex) {
                VaLog.error(TAG, "createImageFile fail");
            }
            // Continue only if the File is successfully created
            if (photoFile != null) {
                // Raise document security level
                applySecurityLevel(photoFile);
                try {
                    // The authority must match a FileProvider declared for the app; getUriForFile
                    // throws IllegalArgumentException when the file lies outside that provider's
                    // configured paths.
                    fileUrl = FileProvider.getUriForFile(activity, "com.huawei.vassistant.provider", photoFile);
                } catch (IllegalArgumentException e) {
                    VaLog.error(TAG, "getFileUrl IllegalArgumentException");
                }
            } else {
                VaLog.error(TAG, "photoFile is null");
            }
            lastImageUri = fileUrl;
            // The launcher runs only with a Uri; otherwise no result callback follows. The write
            // grant lets the camera app write into the provider Uri.
            if (fileUrl != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUrl);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                captureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                launcher.launch(captureIntent);
            }
        } else {
            VaLog.error(TAG, "resolveActivity is null");
        }
    }

    /**
     * Raise the security level of the file to S2
     *
     * @param photoFile picture file
     */
    public static void applySecurityLevel(File photoFile) {
        try {
            // Uses the canonical path, with links resolved; failures are logged and the camera
            // launch still goes ahead.
            HwSfpPolicyUtil.setSecurityLevelS2(photoFile.getCanonicalPath());
        } catch (IOException | SecurityException e) {
            VaLog.error(TAG, "file getCanonicalPath error");
        }
    }

}
