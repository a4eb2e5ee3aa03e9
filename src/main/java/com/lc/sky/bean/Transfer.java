/*
 * A data holder for one transfer record: its id, the two user ids, the amount as a double and an
 * optional remark, read and written only through plain getters and setters.
 */
package com.lc.sky.bean;

/**
 * A money transfer from one user to another, as the server keeps it.
 */
public class Transfer {
    private String id;
    private String userId;
    private String toUserId;
    /**
     * Kept as a double; until setMoney is called it reads 0.
     */
    private double money;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
