/*
 * Supplies the base fragment activity with a new ChatDetailFragment as its initial fragment and
 * the shared app_bar_main2 layout, and answers false for bus registration because it subscribes to
 * no events.
 */
package com.galvoto.www.fmp.activity;

import android.support.v4.app.Fragment;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.BaseFragmentActivity;
import com.galvoto.www.fmp.view.messages.ChatDetailFragment;

/**
 * Chat Detail Activity
 */

public class ChatDetailActivity extends BaseFragmentActivity{
    @Override
    protected Fragment setInitialFragment() {
        return new ChatDetailFragment();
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
