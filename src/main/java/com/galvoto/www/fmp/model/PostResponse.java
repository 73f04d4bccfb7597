/*
 * Wraps one page of posts with its page number and the last page number, as Gson reads them; data
 * stays null when the reply has no data key, since Gson leaves absent fields unset.
 */
package com.galvoto.www.fmp.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of posts from the webApi.
 */
public class PostResponse implements Serializable {

    private static final long serialVersionUID = -7060210544600464481L;

    @Expose
    private ArrayList<Post> data;
    @Expose
    private int current_page;
    @Expose
    private int last_page;

    public ArrayList<Post> getData() {
        return data;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }
}
