/*
 * Hosts UserSelectCountryFragment in the shared app_bar_main2 layout without bus registration.
 * Main starts it when the logged-in user has no country set.
 */
package com.galvoto.www.fmp.activity;

import android.support.v4.app.Fragment;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.BaseFragmentActivity;
import com.galvoto.www.fmp.view.user.UserSelectCountryFragment;

/**
 * Activity to select the country
 */
public class SelectCountryActivity extends BaseFragmentActivity{
    @Override
    protected Fragment setInitialFragment() {
        return new UserSelectCountryFragment();
    }

    @Override
    protected int setContentView() {
        return R.layout.app_bar_main2;
    }

    @Override
    protected boolean registerInBus() {
        return false;
    }
}
