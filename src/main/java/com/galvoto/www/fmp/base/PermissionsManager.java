/*
 * Static helpers that request only the permissions an activity lacks and report the immediate
 * outcome: YES when all are already granted, WHAIT when a system request was started. The final
 * answer arrives in the activity's onRequestPermissionsResult, where areAllPermissionsGranted can
 * judge the grant results.
 */
package com.galvoto.www.fmp.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {

    /**
     * WHAIT means the caller must wait for onRequestPermissionsResult with the same requestCode;
     * neither helper here returns NO.
     */
    public static PERMISSIONS_RESULT askForSinglePermission(Activity context, int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
            return PERMISSIONS_RESULT.WHAIT;
        } else
            return PERMISSIONS_RESULT.YES;

    }

    /**
     * An empty list returns YES without asking. Example: needing camera and storage with storage
     * already granted requests only camera and returns WHAIT.
     */
    public static PERMISSIONS_RESULT askForMultiplePermissions(Activity context, int requestCode, List<String> permissionsNedeed) {
        List<String> permissionsDenied=new ArrayList<>();
        for (String type : permissionsNedeed) {
            if (ContextCompat.checkSelfPermission(context, type) == PackageManager.PERMISSION_DENIED)
                permissionsDenied.add(type);
        }
        if (permissionsDenied.size() > 0) {
            ActivityCompat.requestPermissions(context, permissionsDenied.toArray(new String[permissionsDenied.size()]), requestCode);
            return PERMISSIONS_RESULT.WHAIT;
        } else
            return PERMISSIONS_RESULT.YES;

    }

    /**
     * An empty array, as an interrupted request gives, returns false.
     */
    public static boolean areAllPermissionsGranted(int[] grantResults) {
        for (int result : grantResults)
            if (result == PackageManager.PERMISSION_DENIED)
                return false;
        return grantResults.length > 0;
    }


}
