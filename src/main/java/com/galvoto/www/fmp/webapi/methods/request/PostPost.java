/*
 * Builds a request from a Post and a list of pictures. Each picture whose filename does not start
 * with "http" becomes a file body keyed for a multipart form field.
 */
package com.galvoto.www.fmp.webapi.methods.request;

import com.galvoto.www.fmp.model.Picture;
import com.galvoto.www.fmp.model.Post;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostPost {

    public Post post;
    public Map<String, RequestBody> pictures;

    public PostPost(Post post, ArrayList<Picture> pictures) {
        this.post = post;

        Map<String, RequestBody> files = new HashMap<>();

        int cont = 1;
        for (Picture p: pictures) {
            // Filenames beginning with http are skipped, and a null filename or a null list throws
            // NullPointerException.
            if(!p.getFilename().startsWith("http")){
                File f = new File(p.getFilename());
                files.put("pic"+String.valueOf(cont)+"\"; filename=\""+f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
                cont++;
            }
        }

        this.pictures = files;
    }
}
