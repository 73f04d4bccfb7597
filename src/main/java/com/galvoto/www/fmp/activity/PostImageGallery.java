/*
 * Gives the base fragment activity the gallery fragment of the same simple name and the shared
 * app_bar_main2 layout, and answers false for bus registration because it subscribes to no events.
 */
package com.galvoto.www.fmp.activity;

import android.support.v4.app.Fragment;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.BaseFragmentActivity;

/**
 * Show the Galleria of the images of post
 */

public class PostImageGallery extends BaseFragmentActivity {

    @Override
    protected Fragment setInitialFragment() {
        // The fully qualified name is needed because this activity and the fragment share the
        // simple name PostImageGallery.
        return new com.galvoto.www.fmp.view.post.PostImageGallery();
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
