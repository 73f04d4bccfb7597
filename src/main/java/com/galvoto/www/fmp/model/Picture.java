package com.galvoto.www.fmp.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A post's picture: filename is its url once stored on the server, a local path before.
 */
public class Picture implements Serializable {

    private static final long serialVersionUID = -7060210544600464481L;

    @Expose
    private int id;
    @Expose
    private String filename;

    public Picture(String filename) {
        this.filename = filename;
    }

    public int getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }
}
