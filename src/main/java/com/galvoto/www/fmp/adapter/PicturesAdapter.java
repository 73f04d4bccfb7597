package com.galvoto.www.fmp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.model.Picture;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Thumbnails of a post's pictures: server urls as they are, local files by path.
 */
public class PicturesAdapter extends RecyclerView.Adapter<PicturesAdapter.ViewHolder> {

    private ArrayList<Picture> data;
    /**
     * Picasso is given this context, not the row's own.
     */
    private Context context;

    public PicturesAdapter(ArrayList<Picture> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String filename = data.get(position).getFilename();
        Picasso.with(context).load(filename.startsWith("http") ? filename : "file://" + filename)
                .fit().centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.picture_thumb);
        }
    }
}
