/*
 * Binds pet posts to list rows. Each row shows a home icon for status posts, the pet type in the
 * app's language followed by found or lost, the date, both breed names, the address and the first
 * picture. Pictures load asynchronously through Picasso with the application context, using fit
 * and centerCrop so the image is scaled to the measured ImageView and cropped to fill it. Rows
 * without pictures show a placeholder. The adapter holds the caller's list and renders its current
 * contents on each bind.
 */
package com.galvoto.www.fmp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.AppSettings;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Post;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Class in charge to fill up the posts listView within <code>PostFragments</code>
 */
public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.ViewHolder> {

    public static final int AVISO_ID = 10;
    /**
     * The list is kept by reference and not copied, so the caller's changes need an adapter notify
     * call before they show.
     */
    private ArrayList<Post> data;
    private Context context;

    public PostsAdapter(ArrayList<Post> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Post p = data.get(position);

        // Check if this is a Status and add a home image if true
        if(p.isStatus()){
            // Visibility is set in both branches because a recycled row may carry the icon state
            // of a previous post.
            holder.imageHome.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the icon's space, so the row text does not shift between status and
            // non-status posts.
            holder.imageHome.setVisibility(View.INVISIBLE);
        }

        // Shown the correct spanish or English name
        String type_status_string = (context.getString(R.string.LANG).equals("EN") ? p.getPet_type().getEn_name() : p.getPet_type().getSp_name()) + "  "
                + (p.isPostType() ? context.getString(R.string.found) : context.getString(R.string.lost));

        // Example: with the LANG resource "EN", an en_name of Dog and isPostType true, the text is
        // Dog, two spaces, then the found string. With any other LANG value the Spanish name is
        // used.
        holder.vType.setText(type_status_string);
        holder.vDate.setText(DateFormat.format(AppSettings.DATEFORMAT,p.getDate()).toString());
        // Both breed names are shown whatever the LANG value.
        holder.breed_en.setText(p.getBreed().getEn_name());
        holder.breed_sp.setText(p.getBreed().getSp_name());

        // Only the first picture is loaded.
        if(p.getPictures().size() > 0) {
            // download the first picture
            Picasso.with(TheApp.get())
                    .load(p.getPictures().get(0).getFilename())
                    .fit()
                    .centerCrop()
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError() {
                        }
                    });
        } else {
            // A recycled row may still show, or be loading, another post's picture.
            Picasso.with(TheApp.get()).cancelRequest(holder.image);
            // The placeholder also replaces any picture left in a recycled row.
            holder.image.setImageResource(R.drawable.no_image);
        }
        holder.street.setText(p.getFormattedAddress());
    }

    @Override
    public int getItemCount() {
        // The size is read from the shared list on each call, so it follows the caller's current
        // contents.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView vStatus;
        public TextView vType;
        public TextView vDate;
        public TextView breed_en;
        public TextView breed_sp;
        public TextView street;
        public ImageView image;
        public ImageView imageHome;

        public ViewHolder(final View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused across binds.
            vType = (TextView) itemView.findViewById(R.id.type_status);
            vDate = (TextView) itemView.findViewById(R.id.f_date);
            breed_en = (TextView) itemView.findViewById(R.id.breed_en);
            breed_sp = (TextView) itemView.findViewById(R.id.f_petType_sp);
            street = (TextView) itemView.findViewById(R.id.f_address);
            image = (ImageView) itemView.findViewById(R.id.image1);
            imageHome = (ImageView) itemView.findViewById(R.id.imageHome);

        }

    }
}
