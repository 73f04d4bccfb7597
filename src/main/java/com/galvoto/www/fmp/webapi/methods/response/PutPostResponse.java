/*
 * Carries a Post at the default status 200. The status constructor records a code and message and
 * leaves post null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class PutPostResponse extends BaseHttpResponse {

    public Post post;

    public PutPostResponse(Post post) {
        this.post = post;
    }

    public PutPostResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
