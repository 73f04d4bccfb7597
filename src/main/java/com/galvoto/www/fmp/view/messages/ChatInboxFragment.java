/*
 * Lists the user's chats, opens one in ChatDetailActivity when it is tapped, deletes it on a
 * swipe, and updates it from pushed messages. Requests GetChats and DeleteChat go out on the event
 * bus, and their answers reach the @Subscribe methods. The chats list is shared with ChatsAdapter,
 * so changes are made in place and then notified. Status 204 from the server shows the empty-state
 * view.
 */
package com.galvoto.www.fmp.view.messages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.ChatDetailActivity;
import com.galvoto.www.fmp.adapter.ChatsAdapter;
import com.galvoto.www.fmp.base.BaseListFragment;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Chat;
import com.galvoto.www.fmp.webapi.methods.request.DeleteChat;
import com.galvoto.www.fmp.webapi.methods.request.GetChats;
import com.galvoto.www.fmp.webapi.methods.response.DeleteChatResponse;
import com.galvoto.www.fmp.webapi.methods.response.GetChatsResponse;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ChatInboxFragment extends BaseListFragment{
    public static final String SCREEN_NAME = "Chat_Inbox";
    public static final int CHAT_DETAIL = 1;
    ArrayList<Chat> chats = new ArrayList<>();
    ChatsAdapter adapter;
    private LinearLayout noChats;
    /**
     * Found in this fragment's own layout in onCreateView, and used by every progress toggle here.
     */
    private RelativeLayout progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setTitle(getString(R.string.m_messages), false);
        TheApp.get().logScreen(SCREEN_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
        noChats = (LinearLayout) view.findViewById(R.id.no_chats);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        bus.post(new GetChats());
        // A swipe on a row deletes that chat.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The row is taken out only when onDeleteChat gets a success.
                deleteChat(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onEndOfData() {

    }

    @Override
    protected int setLayout() {
        return R.layout.chat_list;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        adapter = new ChatsAdapter(chats);
        return adapter;
    }

    @Override
    protected void itemClicked(View view, int position) {
        Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
        // Chat travels as a Serializable extra under "Chat", the key ChatDetailFragment reads.
        intent.putExtra("Chat", chats.get(position));
        startActivityForResult(intent, CHAT_DETAIL);
    }

    @Override
    protected boolean reverseLayout() {
        return false;
    }

    @Override
    protected void onRefreshList() {

    }

    @Subscribe
    public void onGetChats(GetChatsResponse response) {
        progressBar.setVisibility(View.INVISIBLE);
        if (response.statusCode == 200) {
            noChats.setVisibility(View.INVISIBLE);
            if (response.chats != null) {
                // The answer is the whole list: it replaces the one shown, which a recreated view
                // still holds.
                chats.clear();
                for (Chat c : response.chats) {
                    chats.add(c);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (response.statusCode == 204) {
            // 204 means the user has no chats: the empty view is shown and the list is left as it
            // is.
            noChats.setVisibility(View.VISIBLE);
        } else {
            activity.showError(response.message);
        }
    }

    private void deleteChat(int position) {
        progressBar.setVisibility(View.VISIBLE);
        // The request carries the chat id, not the position. The answer finds the row again by id,
        // since the list may change in between.
        bus.post(new DeleteChat(chats.get(position).getId()));
    }

    @Subscribe
    public void onDeleteChat(DeleteChatResponse response) {
        progressBar.setVisibility(View.INVISIBLE);
        if (response.statusCode == 200) {
            int position = getChatPosition(response.id);
            // A -1 means the chat is no longer in the list, so nothing is removed.
            if (position != -1) {
                chats.remove(position);
                adapter.notifyItemRemoved(position);
            }
        } else {
            // A refused delete brings the swiped row back.
            adapter.notifyDataSetChanged();
            activity.showError(response.message);
        }
    }

    @Subscribe
    public void onPushMessage(Chat pushChat){
        // A known chat gets the new last message and is marked as new in place. An unknown id is
        // appended at the end of the list.
        Chat chat = searchChat(pushChat.getId());
        if(chat != null){
            chat.setLast_message(pushChat.getLast_message());
            chat.setAsNewMessage();
        }else{
            chats.add(pushChat);
        }
        adapter.notifyDataSetChanged();
    }

    private Chat searchChat(int id) {
        for (Chat chat: chats) {
            if(chat.getId() == id){
                return chat;
            }
        }
        return null;
    }

    /**
     * Linear search by id; returns the index of the first match, or -1.
     */
    private int getChatPosition(int id) {
        for (int x = 0; x < chats.size(); x++) {
            if (chats.get(x).getId() == id) {
                return x;
            }
        }
        return -1;
    }

}
