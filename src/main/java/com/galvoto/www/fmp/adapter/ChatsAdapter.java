/*
 * Binds each Chat of the constructor's list to a chat_list_item row. The adapter keeps that list
 * itself, so changes to it show after a notify call. For each row it takes the other member, trims
 * the name and the last message, and sets the new mark from the flag that belongs to the logged-in
 * user.
 */
package com.galvoto.www.fmp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.base.Utils;
import com.galvoto.www.fmp.model.Chat;
import com.galvoto.www.fmp.model.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The user's chats: the other member's avatar and name, the start of the last message and a
 * "New" mark while the chat has a message the user has not read.
 */
public class ChatsAdapter extends RecyclerView.Adapter<ChatsAdapter.ViewHolder> {

    /**
     * This is the caller's own list; row positions index it directly.
     */
    private ArrayList<Chat> data;

    public ChatsAdapter(ArrayList<Chat> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Chat chat = data.get(position);
        User other = chat.getOtherUser();
        // The Utils helpers cut the name to 15 and the preview to 30. A chat with no last message
        // shows an empty preview instead of reading a body from null.
        holder.name.setText(Utils.substringName(other.getName(), 15));
        holder.preview.setText(chat.getLast_message() == null ? ""
                : Utils.substring(chat.getLast_message().getBody(), 30));

        // Each member has their own new-message flag.
        boolean iAmUser1 = chat.getUser1().getId() == TheApp.get().getOauthData().getUserId();
        // Example: if the logged-in id equals user1's id, user1NM decides; for any other id the
        // user is taken to be user2 and user2NM decides.
        boolean newMessage = iAmUser1 ? chat.isUser1NM() : chat.isUser2NM();
        // GONE rather than INVISIBLE means the mark takes no space. Rows are recycled, so both
        // cases must be set every time.
        holder.newMark.setVisibility(newMessage ? View.VISIBLE : View.GONE);

        // fit() sizes the image to the ImageView after layout, and centerCrop fills the view and
        // cuts off the overflow.
        Picasso.with(holder.itemView.getContext()).load(other.getAvatar())
                .fit().centerCrop().into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView preview;
        public TextView newMark;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.chat_avatar);
            name = (TextView) itemView.findViewById(R.id.chat_name);
            preview = (TextView) itemView.findViewById(R.id.chat_preview);
            newMark = (TextView) itemView.findViewById(R.id.chat_new);
        }
    }
}
