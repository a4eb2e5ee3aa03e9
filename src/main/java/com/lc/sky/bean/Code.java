package com.lc.sky.bean;

/**
 * The answer to an SMS-code request.
 */
public class Code {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
