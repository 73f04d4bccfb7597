package com.galvoto.www.fmp.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * A chat's messages from the webApi, newest first.
 */
public class MessageResponse {

    @Expose
    private ArrayList<Message> data;

    public ArrayList<Message> getData() {
        return data;
    }
}
