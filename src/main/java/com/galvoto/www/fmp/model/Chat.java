/*
 * Chat between two users with its messages, mapped to the web API with Gson's Expose rules: postId
 * and messages are both read and written; id, the two users, the new-message flags and
 * last_message are read but never written; and user1Id is written but never read. The push-message
 * constructor, setAsNewMessage and getOtherUser all look up the local user's data through TheApp,
 * so they need the application to have been created.
 */
package com.galvoto.www.fmp.model;

import com.galvoto.www.fmp.base.TheApp;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class Chat implements Serializable {


    public final static String CLASS_NAME="Chat";
    /**
     * Shares its value with Breed and PetType, which is harmless since each class is checked on
     * its own.
     */
    private static final long serialVersionUID = -7060210544600464481L;
    @Expose(serialize = false)
    private  int id;
    @Expose
    private int postId;
    @Expose(serialize = false)
    private  User user1;
    @Expose(deserialize = false)
    private int user1Id;
    @Expose
    private ArrayList<Message> messages;
    @Expose(serialize = false)
    private boolean user1NM;
    @Expose(serialize = false)
    private boolean user2NM;
    @Expose(serialize = false)
    private User user2;
    @Expose(serialize = false)
    private Message last_message;

    //Builds a chat from the data of a push message.
    public Chat(Map<String, String> mapMessage) {

        // Each numeric key must be present and hold an integer, or Integer.valueOf throws
        // NumberFormatException.
        id=Integer.valueOf(mapMessage.get("chat_id"));
        // The push sender becomes user1 and the local user becomes user2, the side marked as
        // having a new message.
        user1=new User();
        user1Id=Integer.valueOf(mapMessage.get("user_id"));
        user1.setId(Integer.valueOf(mapMessage.get("user_id")));
        user1.setAvatar(mapMessage.get("user_avatar"));
        user1.setName(mapMessage.get("user_name"));
        user1NM=false;
        user2NM=true;
        user2= TheApp.get().getOauthData().getUser();
        // The pushed message is kept only as last_message; messages stays empty.
        messages=new ArrayList<>();

        Message m=new Message();
        m.setId(Integer.valueOf(mapMessage.get("id")));
        m.setBody(mapMessage.get("body"));
        m.setChat_id(id);
        m.setUserToId(Integer.valueOf(mapMessage.get("userToId")));
        // The push carries no date: the message is dated when it arrives.
        m.setDate(new Date());
        last_message=m;
    }


    /**
     * Only messages is initialised; user1 stays null until set, and setAsNewMessage and
     * getOtherUser need it.
     */
    public Chat() {
        messages=new ArrayList<>();

    }


    public void setAsNewMessage(){
        // Flags user1 when user1 is the local user; otherwise user2 is flagged.
        if (user1.getId()==TheApp.get().getOauthData().getUserId()) {
            user1NM=true;
        }else
            user2NM=true;
    }

    /**
     * Example: with user1 id 7, user2 id 3 and local user id 3, returns user1; if user1 is the
     * local user, user2 is returned.
     */
    public  User getOtherUser(){
        if (user1.getId()!=TheApp.get().getOauthData().getUserId())
            return user1;
        return user2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getUser1Id() {
        return user1Id;
    }

    public void setUser1Id(int user1Id) {
        this.user1Id = user1Id;
    }

    public User getUser1() {
        return user1;
    }

    public void setUser1(User user1) {
        this.user1 = user1;
    }

    public User getUser2() {
        return user2;
    }

    public void setUser2(User user2) {
        this.user2 = user2;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    public Message getLast_message() {
        return last_message;
    }

    public void setLast_message(Message last_message) {
        this.last_message = last_message;
    }

    public boolean isUser1NM() {
        return user1NM;
    }

    public void setUser1NM(boolean user1NM) {
        this.user1NM = user1NM;
    }

    public boolean isUser2NM() {
        return user2NM;
    }

    public void setUser2NM(boolean user2NM) {
        this.user2NM = user2NM;
    }
}
