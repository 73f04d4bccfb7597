/*
 * Wraps a Post together with a map of file bodies built from its local pictures. Pictures whose
 * filename starts with "http" are left out of the map.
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

public class PutPost {

    public Post post;
    public Map<String, RequestBody> pictures;

    public PutPost(Post post, ArrayList<Picture> pictures) {
        this.post = post;

        Map<String, RequestBody> files = new HashMap<>();

        int cont = 1;
        for (Picture p: pictures) {
            // Remote pictures are skipped here, and a null filename or a null list raises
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
