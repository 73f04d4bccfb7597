/*
 * Collects permissions to request together with the request code that matches the system's answer
 * to the caller; BaseFragmentActivity.askForMultiplePermissions reads both.
 */
package com.galvoto.www.fmp.base;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheck {
    private List<String> permissions = new ArrayList<>();
    private int requestCode;

    /**
     * Starts with an empty list; add entries with addPermission.
     */
    public PermissionCheck(int requestCode) {
        this.requestCode=requestCode;
    }

    public PermissionCheck(int requestCode, String permission) {
        permissions.add(permission);
        this.requestCode=requestCode;
    }

    public void addPermission(String permission)
    {
        permissions.add(permission);
    }


    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Returns the field itself, so changes made through it affect this check.
     */
    public List<String> getPermissions() {
        return permissions;
    }
}
