// Stand-in for ScrollGalleryView's com.veinhorn.scrollgalleryview.loader.MediaLoader: loads one
// gallery item into the large view and into its thumbnail.
package com.veinhorn.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

public interface MediaLoader {

    interface SuccessCallback {
        void onSuccess();
    }

    boolean isImage();

    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback);
}
