package com.finance.bird.entity;

/**
 * The reply of a successful authorize/login: {"access_token": "...", "uid": 1001}.
 */
public class ReturnObjectSuccess {

    private String access_token;
    private int uid;

    public String getAccess_token() {
        return access_token;
    }

    public int getUid() {
        return uid;
    }
}
