/*
 * Implements the gallery library's MediaLoader for one image url. loadMedia puts the full picture
 * into the given view, and loadThumbnail resizes it to the thumbnail's layout width and height
 * with a center crop. Both pass success to the gallery's callback through loaded; on failure the
 * url is only logged and the callback is not called.
 */
package com.galvoto.www.fmp.base;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

/**
 * The post gallery's loader of one picture: the picture at the url, and its thumbnail cut to the
 * size of the thumbnail view's layout params, both loaded with Picasso.
 */
public class PicassoImageLoader implements MediaLoader {

    private static final String TAG = "PicassoImageLoader";

    private final String url;

    public PicassoImageLoader(String url) {
        this.url = url;
    }

    @Override
    public boolean isImage() {
        // Returns true for every url this loader is given.
        return true;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView, SuccessCallback callback) {
        Picasso.with(context).load(url).into(imageView, loaded(callback));
    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback) {
        ViewGroup.LayoutParams size = thumbnailView.getLayoutParams();
        // The layout params must hold sizes of 0 or more pixels: MATCH_PARENT and WRAP_CONTENT are
        // negative, and Picasso's resize rejects negative sizes.
        Picasso.with(context).load(url).resize(size.width, size.height).centerCrop()
                .into(thumbnailView, loaded(callback));
    }

    private Callback loaded(final SuccessCallback callback) {
        return new Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                Log.w(TAG, "could not load " + url);
            }
        };
    }
}
