/*
 * Hosts a PostEditFragment in the shared app_bar_main2 layout and registers on the event bus.
 * Permission requests raised as PermissionCheck events are forwarded to the inherited
 * askForMultiplePermissions.
 */
package com.galvoto.www.fmp.activity;

import android.support.v4.app.Fragment;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.BaseFragmentActivity;
import com.galvoto.www.fmp.base.PermissionCheck;
import com.galvoto.www.fmp.view.post.PostEditFragment;
import com.squareup.otto.Subscribe;

/**
 * Activity to container Edit Post Fragment (@see PostEditFragment)
 */

public class EditPostActivity extends BaseFragmentActivity{
    @Override
    protected Fragment setInitialFragment() {
        return new PostEditFragment();
    }

    @Override
    protected int setContentView() {
        return R.layout.app_bar_main2;
    }

    @Override
    protected boolean registerInBus() {
        return true;
    }

    /**
     * Otto delivers PermissionCheck events to this method only while this instance is registered
     * on a bus, which is why registerInBus answers true.
     */
    @Subscribe
    public void onCheckPermissions(PermissionCheck p){
        askForMultiplePermissions(p);
    }
}
