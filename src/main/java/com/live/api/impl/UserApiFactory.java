/*
 * Hands out a new UserApiImpl on each create call.
 */
package com.live.api.impl;

import com.live.api.UserApi;

public class UserApiFactory {
    public UserApi create() {
        return new UserApiImpl();
    }
}
