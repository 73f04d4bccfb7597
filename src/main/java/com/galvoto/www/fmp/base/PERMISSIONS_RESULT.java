/*
 * Permission outcome; PermissionsManager returns WHAIT when it has just started a request.
 */
package com.galvoto.www.fmp.base;

public enum PERMISSIONS_RESULT {
    YES, NO, WHAIT
}
