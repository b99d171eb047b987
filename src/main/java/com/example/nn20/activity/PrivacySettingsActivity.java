/*
 * Shows whether the app holds photo, camera, Bluetooth and location permissions, with one row and
 * a state label for each. initView binds the four rows and gives each a
 * PrivacySettingsClickListener carrying its index, 0 to 3. initData reads the current grant state
 * from the system and writes a granted or not-granted label into each row. When a permission
 * request returns, onRequestPermissionsResult maps request codes 1001 to 1004 onto the same four
 * labels. openAppSettings sends the user to the system settings page for this app.
 */
package com.example.nn20.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.callback2.PrivacySettingsClickListener;

import com.guangshen.beambox.R;

import base.BaseActivity;

import permission.PermissionChecker;

public final class PrivacySettingsActivity extends BaseActivity {

    /**
     * Index passed to the photo row's listener; the camera, Bluetooth and location rows use 1, 2
     * and 3.
     */
    public static final int NO_STATE = 0;

    public View photoPermissionLayout, cameraPermissionLayout, 
                blePermissionLayout, locationPermissionLayout;
    public TextView photoStateText, cameraStateText, bleStateText, locationStateText;

    @Override
    public final int getLayoutId() { return R.layout.activity_privacy_settings; }

    @Override
    public final void initView() {
        photoPermissionLayout = findViewById(R.id.layout_photo_permission);
        cameraPermissionLayout = findViewById(R.id.layout_camera_permission);
        blePermissionLayout = findViewById(R.id.layout_ble_permission);
        locationPermissionLayout = findViewById(R.id.layout_location_permission);

        photoStateText = findViewById(R.id.tv_photo_state);
        cameraStateText = findViewById(R.id.tv_camera_state);
        bleStateText = findViewById(R.id.tv_ble_state);
        locationStateText = findViewById(R.id.tv_location_state);

        // Each listener gets this activity and the row index, so one listener class can tell the
        // four rows apart.
        photoPermissionLayout.setOnClickListener(new PrivacySettingsClickListener(this, NO_STATE));
        cameraPermissionLayout.setOnClickListener(new PrivacySettingsClickListener(this, 1));
        blePermissionLayout.setOnClickListener(new PrivacySettingsClickListener(this, 2));
        locationPermissionLayout.setOnClickListener(new PrivacySettingsClickListener(this, 3));
    }

    @Override
    public final void initData() {
        // On Android 13 (TIRAMISU) and later, photo access is checked through READ_MEDIA_IMAGES;
        // on earlier versions it is checked through READ_EXTERNAL_STORAGE.
        boolean hasPhotoPermission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ?
                PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED :
                PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // my_string_48 is the label for a granted permission and my_string_49 the label for a
        // missing one; every row here and in onRequestPermissionsResult uses the same pair.
        photoStateText.setText(hasPhotoPermission ? getString(R.string.my_string_48) : getString(R.string.my_string_49));

        boolean hasCameraPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        cameraStateText.setText(hasCameraPermission ? getString(R.string.my_string_48) : getString(R.string.my_string_49));

        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12 (S),
        // and both must be granted for the row to show the granted label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean hasBlePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            bleStateText.setText(hasBlePermission ? getString(R.string.my_string_48) : getString(R.string.my_string_49));
        } else {
            // Below Android 12 there is no runtime Bluetooth permission to check, so the row
            // always shows the granted label.
            bleStateText.setText(getString(R.string.my_string_48));
        }

        // Only fine location is checked, so an app with coarse-only access shows the not-granted
        // label.
        boolean hasLocationPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        locationStateText.setText(hasLocationPermission ? getString(R.string.my_string_48) : getString(R.string.my_string_49));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }

    public final void openAppSettings() {
        // Opens the system app-details screen for this package, addressed by a
        // "package:<packageName>" URI, where the user can change permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // allGranted stays true when grantResults is empty, which is what Android returns for an
        // interrupted request, so such a result shows the granted label.
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        
        String enabledText = getString(R.string.my_string_48);
        String disabledText = getString(R.string.my_string_49);
        
        // Request codes 1001 to 1004 match the photo, camera, Bluetooth and location rows, and any
        // other code leaves every label unchanged. For example, code 1003 with results {GRANTED,
        // DENIED} sets the Bluetooth label to not granted.
        switch (requestCode) {
            case 1001:
                photoStateText.setText(allGranted ? enabledText : disabledText);
                break;
            case 1002:
                cameraStateText.setText(allGranted ? enabledText : disabledText);
                break;
            case 1003:
                bleStateText.setText(allGranted ? enabledText : disabledText);
                break;
            case 1004:
                locationStateText.setText(allGranted ? enabledText : disabledText);
                break;
        }
    }
}
