/*
 * Bus event carrying the request code and the outcome of a permission request.
 */
package com.galvoto.www.fmp.base;

public class PermissionCheckResult {
    private PERMISSIONS_RESULT result;
    private int requestCode;

    public PermissionCheckResult(int requestCode, PERMISSIONS_RESULT result) {
        this.requestCode=requestCode;
        this.result=result;
    }

    public int getRequestCode() {
        return requestCode;
    }
    
    /**
     * True only for YES; NO and WHAIT both count as not allowed.
     */
    public  boolean isActionAllowed(){
        return result == PERMISSIONS_RESULT.YES;
    }
}
