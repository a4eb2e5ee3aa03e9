package com.lc.sky.bean;

/**
 * What the server hands back at sign-in beside the user: the token every request carries.
 */
public class UserStatus {
    public String accessToken;
}
