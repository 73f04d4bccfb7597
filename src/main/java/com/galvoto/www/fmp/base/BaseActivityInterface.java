/*
 * Declares the toolbar, navigation and error-message operations that BaseFragmentActivity
 * implements.
 */
package com.galvoto.www.fmp.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

public interface BaseActivityInterface {


    void setTitle(String title,boolean back);
    Toolbar getToolbar();
    void goToSection(Bundle extras, int which_place);
    void hideToolbar();
    void showError(String message);
    void hideError();
}
