/*
 * Request wrapping one User object supplied at construction time.
 */
package com.galvoto.www.fmp.webapi.methods.request;

import com.galvoto.www.fmp.model.User;

public class PutUser {
    public User user;

    public PutUser(User user) {
        this.user = user;
    }
}
