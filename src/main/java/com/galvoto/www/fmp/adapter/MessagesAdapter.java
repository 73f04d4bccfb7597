/*
 * Binds chat messages to rows of a RecyclerView, showing each message's date, body and a sender
 * label. A message counts as the current user's when its recipient id equals the other user's id,
 * and as the other user's otherwise. The inner ViewHolder reads the adapter's otherUser and
 * context to set the sender name and bubble drawable. Each row is pushed to one side by giving one
 * side layout weight 0.1 and the other weight 0.
 */
package com.galvoto.www.fmp.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.AppSettings;
import com.galvoto.www.fmp.model.Message;
import com.galvoto.www.fmp.model.User;

import java.util.ArrayList;

/**
 * Class in charge to fill up the messages listView within <code>ChatDetailFragment</code>
 */

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    public static final int AVISO_ID = 10;
    /**
     * The list is kept by reference, so items the caller adds or removes show only after the
     * adapter is notified.
     */
    private ArrayList<Message> data;
    private User           otherUser;
    private Context        context;

    public MessagesAdapter(ArrayList<Message> data, User otherUser, Context context) {
        this.data = data;
        this.otherUser = otherUser;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message m = data.get(position);
        // android.text.format.DateFormat formats the message date with the app-wide DATEFORMAT
        // pattern.
        holder.date.setText(DateFormat.format(AppSettings.DATEFORMAT,m.getDate()));
        holder.body.setText(m.getBody());

        // Example: if otherUser has id 42, a message addressed to 42 is drawn as mine with the
        // "me" label. A message addressed to any other id shows otherUser's name.
        if(otherUser.getId() == m.getUserToId()){
            holder.setLayoutOther();
        }else{
            holder.setLayoutMe();
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The ViewHolder is non-static, so it can read otherUser and context from the enclosing
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView from;
        public TextView date;
        public TextView body;

        public LinearLayout rightlayout;
        public LinearLayout leftLayout;
        public LinearLayout messageColor;

        /**
         * When the message was not sent to the other user, it is shown as coming from the other user.
         */
        public void setLayoutMe() {
            // Both sides get fresh params on every bind because holders are recycled. With
            // WRAP_CONTENT width, the side with weight 0.1 takes the leftover row width, and the
            // side with weight 0 keeps only its content width.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.weight = 0.1f;
            rightlayout.setLayoutParams(param);

            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.weight = 0;
            leftLayout.setLayoutParams(param);

            from.setText(otherUser.getName());
            // A null theme is passed, so the drawable is resolved without theme attributes.
            messageColor.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.message_item_l_me, null));
        }

        /**
         * When the message was sent to the other user, it is shown as coming from me.
         */
        public void setLayoutOther() {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.weight = 0.1f;
            leftLayout.setLayoutParams(param);

            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.weight = 0;
            rightlayout.setLayoutParams(param);

            from.setText(context.getString(R.string.me));
            messageColor.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.message_item_l_other, null));
        }


        public ViewHolder(final View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on every bind, so binding does no
            // view searches.
            from = (TextView) itemView.findViewById(R.id.f_from);
            date = (TextView) itemView.findViewById(R.id.f_date);
            body = (TextView) itemView.findViewById(R.id.f_body);

            rightlayout = (LinearLayout) itemView.findViewById(R.id.ritghtLayour);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.leftLayout);
            messageColor = (LinearLayout) itemView.findViewById(R.id.message_color);

        }

    }
}
