/*
 * Handles Dexter's multi-permission result for MainActivity. It shows a long toast when at least
 * one permission is denied. When Dexter asks for a rationale, it lets the request go on without
 * showing one.
 */
package com.pk.systemintegrations.panelscreendesign;

import android.widget.Toast;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Lets the permission request go on after a rationale and tells the user when one is denied.
 */
class MainPermissionListener implements MultiplePermissionsListener {

    private final MainActivity activity;

    MainPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (!report.getDeniedPermissionResponses().isEmpty())
            Toast.makeText(activity, R.string.permissions_denied, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Dexter waits on this token to be continued or cancelled. Continuing goes straight on to
        // the system request.
        token.continuePermissionRequest();
    }
}
