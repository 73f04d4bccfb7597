/*
 * Holds a PostResponse at the default status 200. The other constructor stores a status and
 * message with posts left null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.model.PostResponse;
import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class GetPostsResponse extends BaseHttpResponse {

    public PostResponse posts;

    public GetPostsResponse(PostResponse posts) {
        this.posts = posts;
    }

    public GetPostsResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
