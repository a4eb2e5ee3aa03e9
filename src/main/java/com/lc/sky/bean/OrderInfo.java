package com.lc.sky.bean;

/**
 * An outside order to pay: its amount and what it is for.
 */
public class OrderInfo {
    private String money;
    private String desc;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
