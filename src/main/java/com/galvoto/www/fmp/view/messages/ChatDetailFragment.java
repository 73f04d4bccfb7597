/*
 * Shows the messages of one chat and sends new ones. Requests go out as GetMessages and
 * PostMessage objects on the event bus, and the answers come back to the @Subscribe methods. The
 * chat is read from the activity intent in onCreate, before onCreateView and getAdapter need it.
 * The messages list is shared with MessagesAdapter, so each change only needs a notify. The newest
 * message sits at index 0 of that list, and pushed chats add their last message when the id
 * matches.
 */
package com.galvoto.www.fmp.view.messages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.adapter.MessagesAdapter;
import com.galvoto.www.fmp.base.BaseListFragment;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Chat;
import com.galvoto.www.fmp.model.Message;
import com.galvoto.www.fmp.model.User;
import com.galvoto.www.fmp.webapi.methods.request.GetMessages;
import com.galvoto.www.fmp.webapi.methods.request.PostMessage;
import com.galvoto.www.fmp.webapi.methods.response.GetMessagesResponse;
import com.galvoto.www.fmp.webapi.methods.response.PostMessageResponse;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatDetailFragment extends BaseListFragment implements View.OnClickListener {
    public static final String SCREEN_NAME = "Chat_Detail";
    public static final String MESSAGE_DETAIL_IN = "MESSAGE_DETAIL_IN";
    public static final int MESSAGE_DETAIL = 1;
    ArrayList<Message> messages = new ArrayList<>();
    MessagesAdapter adapter;
    private Chat chat;
    private ImageView chatToolbarImage;
    private TextView chatToolbarName;
    private EditText etMesage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "Chat" extra that ChatInboxFragment puts into the intent. Every later method
        // reads this field.
        chat = (Chat) getActivity().getIntent().getSerializableExtra("Chat");
        TheApp.get().logScreen(SCREEN_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        etMesage = (EditText)view.findViewById(R.id.etMessage);
        Toolbar toolbar = activity.getToolbar();
        View customToolbar = getActivity().getLayoutInflater().inflate(R.layout.chat_custom_toolbar, null);
        chatToolbarImage = (ImageView) customToolbar.findViewById(R.id.chatToolbarImage);
        chatToolbarName = (TextView) customToolbar.findViewById(R.id.chatToolbarName);
        toolbar.addView(customToolbar);

        User otherUser =chat.getOtherUser();
        chatToolbarName.setText(otherUser.getName());
        // Picasso loads the other user's avatar asynchronously, fitted and centre-cropped into the
        // toolbar image. Both callbacks are empty, so a failed load changes nothing else.
        Picasso.with(TheApp.get()).load(otherUser.getAvatar())
                .fit().centerCrop()
                .into(chatToolbarImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onError() {
                    }
                });

        ImageButton btSend = (ImageButton) view.findViewById(R.id.btSend);
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty text is refused. The check below reads the error back, so
                // text made of spaces is still sent.
                if (etMesage.getText().toString().equals("")) {
                    etMesage.setError("not null");
                } else {
                    etMesage.setError(null);
                }
                if (etMesage.getError() == null) {
                    Message message = new Message();
                    message.setBody(etMesage.getText().toString());
                    message.setChat_id(chat.getId());
                    // The recipient is whichever participant is not the logged-in user. For
                    // example, if user1 is the current user, the message goes to user2.
                    if(chat.getUser1().getId() != TheApp.get().getOauthData().getUserId()){
                        message.setUserToId(chat.getUser1().getId());
                    }else{
                        message.setUserToId(chat.getUser2().getId());
                    }
                        progressBar.setVisibility(View.VISIBLE);
                        // The answer arrives in onPostMessage, which hides the progress bar.
                        bus.post(new PostMessage(message));
                }

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        // Loads the chat's messages once the view exists; onGetMessages handles the answer.
        bus.post(new GetMessages(chat.getId()));
    }

    @Override
    protected void onEndOfData() {

    }

    @Override
    protected int setLayout() {
        return R.layout.chat_detail;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter wraps the same messages list this class fills, and it uses the other user to
        // show the messages.
        adapter = new MessagesAdapter(messages, chat.getOtherUser(), TheApp.get());
        return adapter;
    }

    @Override
    protected void itemClicked(View view, int position) {

    }

    @Override
    protected boolean reverseLayout() {
        // The list is shown reversed, which addMessageToView relies on when it puts new messages
        // at index 0.
        return true;
    }

    @Override
    protected void onRefreshList() {

    }

    @Subscribe
    public void onGetMessages(GetMessagesResponse response) {
        progressBar.setVisibility(View.INVISIBLE);
        if (response.statusCode == 200) {
            if(response.messages.getData() != null) {
                // Received messages are appended after any already held, in the order the server
                // sent them.
                for (Message c : response.messages.getData()) {
                    messages.add(c);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            activity.showError(response.message);
        }
    }

    @Subscribe
    public void onPostMessage(PostMessageResponse response){
        progressBar.setVisibility(View.INVISIBLE);
        if (response.statusCode == 200) {
            // The input is cleared only on success, so a failed text stays in the box to be sent
            // again.
            etMesage.setText("");
            progressBar.setVisibility(View.INVISIBLE);
            addMessageToView(response.data);
        } else {
            activity.showError(response.message);
        }
    }

    @Subscribe
    public void onPushMessage(Chat pushChat){
        // Pushes for other chats are ignored. A matching push adds only the chat's last message.
        if(chat.getId() == pushChat.getId()){
            addMessageToView(pushChat.getLast_message());
        }
    }

    // Inserts the message at the front of the list (the layout is reversed)
    private void addMessageToView(Message message) {
        // Copies the list, clears it, then adds the new message followed by the old ones in the
        // same order. For example, [m2, m1] with m3 becomes [m3, m2, m1].
        ArrayList<Message>  newArrayList= new ArrayList<Message>();

        for (Message m: messages) {
            newArrayList.add(m);
        }
        messages.clear();
        messages.add(message);
        for(Message m : newArrayList){
            messages.add(m);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The send button has its own listener, so this one does nothing.
     */
    @Override
    public void onClick(View v) {

    }

}
