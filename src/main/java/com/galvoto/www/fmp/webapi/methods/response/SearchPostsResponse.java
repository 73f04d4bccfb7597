/*
 * Holds a PostResponse in posts, taken from the posters argument, at the default status 200. The
 * other constructor sets a status and message and leaves posts null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.model.PostResponse;
import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class SearchPostsResponse extends BaseHttpResponse {

    public PostResponse posts;

    public SearchPostsResponse(PostResponse posters) {
        this.posts = posters;
    }

    public SearchPostsResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
