/*
 * Gives the base fragment activity a new PostDetailFragment as its first fragment and the shared
 * app_bar_main2 layout, and answers false for bus registration because it subscribes to no events.
 */
package com.galvoto.www.fmp.activity;

import android.support.v4.app.Fragment;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.BaseFragmentActivity;
import com.galvoto.www.fmp.view.post.PostDetailFragment;

/**
 * Post Detail Activity
 */

public class PostDetailActivity extends BaseFragmentActivity{
    @Override
    protected Fragment setInitialFragment() {
        return new PostDetailFragment();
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
