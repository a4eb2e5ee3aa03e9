package com.lc.sky.bean;

/**
 * The answer of add/attention: 1 or 3 the user verifies a greeting first, 2 or 4 we are friends
 * now, 5 the add failed.
 */
public class AddAttentionResult {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
