/*
 * Request combining a SearchModel with a page number, both assigned once in the constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

import com.galvoto.www.fmp.model.SearchModel;

public class SearchPosts {

    public SearchModel searchModel;
    public int page;

    public SearchPosts(SearchModel searchModel, int page) {
        this.searchModel = searchModel;
        this.page = page;
    }
}
