/*
 * Request with a page number and a boolean flag stored as an int: true becomes 1 and false becomes
 * 0.
 */
package com.galvoto.www.fmp.webapi.methods.request;

public class GetPosts {
    public int page;
    public int my;

    public GetPosts(int page, boolean my){
        this.page = page;
        if(my){
            this.my=1;
        }else{
            this.my=0;
        }
    }
}
