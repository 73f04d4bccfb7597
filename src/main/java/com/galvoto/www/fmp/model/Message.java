/*
 * A chat message exchanged with the web API through Gson: @Expose marks each field for
 * serialization and deserialization, and the getters and setters let the app read a received
 * message or fill one in.
 */
package com.galvoto.www.fmp.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * Class to handle the content queried from the webApi Message objects.
 */
public class Message implements Serializable {

    /**
     * Country and Picture use the same value; it only matters for Java serialization of this
     * class.
     */
    private static final long serialVersionUID = -7060210544600464481L;

    @Expose
    private int id;
    @Expose
    private String body;
    @Expose
    private int chat_id;
    @Expose
    private int userToId;
    /**
     * The field is a java.util.Date, so Gson's date format decides how the value is parsed.
     */
    @Expose
    private Date date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getChat_id() {
        return chat_id;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }

    public int getUserToId() {
        return userToId;
    }

    public void setUserToId(int userToId) {
        this.userToId = userToId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
