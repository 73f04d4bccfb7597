/*
 * Shows every picture of a post in a scrollable, zoomable gallery. The post comes from the host
 * activity's intent under "POST", and onCreateView turns each picture into one gallery entry.
 */
package com.galvoto.www.fmp.view.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.BaseFragment;
import com.galvoto.www.fmp.base.BaseFragmentActivity;
import com.galvoto.www.fmp.base.PicassoImageLoader;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Picture;
import com.galvoto.www.fmp.model.Post;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;
import java.util.List;

public class PostImageGallery extends BaseFragment {

    public static final String SCREEN_NAME = "Post_Image_Gallery";

    private Post post;
    private ScrollGalleryView scrollGalleryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseFragmentActivity)getActivity()).getSupportActionBar().hide();
        post = (Post) this.getActivity().getIntent().getSerializableExtra("POST");

        TheApp.get().logScreen(SCREEN_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.post_image_gallery, container, false);

        // Fetching data
        List<MediaInfo> infos = new ArrayList<>();
        // Each picture's filename gets its own PicassoImageLoader, in list order. A post with no
        // pictures gives an empty gallery.
        for (Picture p : post.getPictures()) {
            infos.add(MediaInfo.mediaLoader(new PicassoImageLoader(p.getFilename())));
        }

        scrollGalleryView = (ScrollGalleryView) view.findViewById(R.id.scroll_gallery_view);
        // Thumbnails are set to 100. The gallery uses the activity's support fragment manager, not
        // this fragment's child manager.
        scrollGalleryView
                .setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getActivity().getSupportFragmentManager())
                .addMedia(infos);

        return view;
    }

}
