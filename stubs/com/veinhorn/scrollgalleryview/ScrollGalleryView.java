// Stand-in for ScrollGalleryView's com.veinhorn.scrollgalleryview.ScrollGalleryView: the chosen
// picture large (pinch to zoom when enabled) above a horizontal row of thumbnails; a tap on a
// thumbnail shows its picture; the first one is shown at start.
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ScrollGalleryView extends LinearLayout {
    private static final float MAX_ZOOM = 4f;

    private final List<MediaInfo> media = new ArrayList<>();
    private final ImageView mediaView;
    private final ProgressBar progress;
    private final LinearLayout thumbnails;
    private int thumbnailSize = 100;
    private boolean zoom;
    private int current = -1;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        FrameLayout stage = new FrameLayout(context);
        stage.setBackgroundColor(Color.BLACK);
        addView(stage, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mediaView = new ImageView(context);
        mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        stage.addView(mediaView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        stage.addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        HorizontalScrollView row = new HorizontalScrollView(context);
        thumbnails = new LinearLayout(context);
        row.addView(thumbnails);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final ScaleGestureDetector pinch = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = Math.max(1f, Math.min(MAX_ZOOM,
                                mediaView.getScaleX() * detector.getScaleFactor()));
                        mediaView.setScaleX(scale);
                        mediaView.setScaleY(scale);
                        return true;
                    }
                });
        mediaView.setOnTouchListener((v, event) -> zoom && pinch.onTouchEvent(event));
    }

    /** Side of the square thumbnails, in pixels; set it before addMedia. */
    public ScrollGalleryView setThumbnailSize(int size) {
        thumbnailSize = size;
        return this;
    }

    /** Whether the large picture can be pinched to zoom. */
    public ScrollGalleryView setZoom(boolean zoom) {
        this.zoom = zoom;
        return this;
    }

    /**
     * The real view pages its items as fragments through this manager; this one draws its
     * pictures itself and needs none.
     */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    /** Adds a thumbnail for each item; shows the first item when nothing is shown yet. */
    public ScrollGalleryView addMedia(List<MediaInfo> infos) {
        for (MediaInfo info : infos) {
            final int index = media.size();
            media.add(info);
            final ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setBackgroundColor(Color.DKGRAY);
            thumbnails.addView(thumbnail, new LayoutParams(thumbnailSize, thumbnailSize));
            thumbnail.setOnClickListener(v -> setCurrentItem(index));
            info.getLoader().loadThumbnail(getContext(), thumbnail,
                    () -> thumbnail.setBackgroundColor(Color.TRANSPARENT));
        }
        if (current < 0 && !media.isEmpty()) {
            setCurrentItem(0);
        }
        return this;
    }

    /** Shows the item at that position large, unzoomed. */
    public void setCurrentItem(int position) {
        current = position;
        mediaView.setScaleX(1f);
        mediaView.setScaleY(1f);
        progress.setVisibility(VISIBLE);
        media.get(position).getLoader().loadMedia(getContext(), mediaView,
                () -> progress.setVisibility(GONE));
    }

    /** Position of the item shown large, -1 while there is none. */
    public int getCurrentItem() {
        return current;
    }
}
