/*
 * Carries a Post at the inherited status 200. The other constructor sets a status and message with
 * post left null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class PostPostResponse extends BaseHttpResponse {

    public Post post;

    public PostPostResponse(Post post) {
        this.post = post;
    }

    public PostPostResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
