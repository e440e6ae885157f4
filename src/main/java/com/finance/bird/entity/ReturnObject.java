package com.finance.bird.entity;

/**
 * The reply of a request that changes data, and the error reply of every request:
 * {"error_code": "success", "error_description": "...", "result": "12"}. error_code is "success"
 * on success and "unauthorized" for a missing or expired token. result carries the id of a
 * created item where there is one.
 */
public class ReturnObject {

    private String error_code;
    private String error_description;
    private String result;

    public String getError_code() {
        return error_code;
    }

    public String getError_description() {
        return error_description;
    }

    public String getResult() {
        return result;
    }
}
