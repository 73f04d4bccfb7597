/*
 * Shows search results by handing the PostResponse from the launching intent to
 * PostSearchResultsFragment. It uses the shared app_bar_main2 layout and skips bus registration.
 */
package com.galvoto.www.fmp.activity;

import android.support.v4.app.Fragment;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.BaseFragmentActivity;
import com.galvoto.www.fmp.model.PostResponse;
import com.galvoto.www.fmp.view.post.PostSearchResultsFragment;

/**
 * Show the results of the search (look for) function
 */
public class SearchResultsActivity extends BaseFragmentActivity{

    @Override
    protected Fragment setInitialFragment() {
        // The result travels as the Serializable extra "POST". If the extra is absent,
        // getSerializableExtra returns null and null is passed to newInstance.
        return PostSearchResultsFragment.newInstance((PostResponse) getIntent().getSerializableExtra("POST"));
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
