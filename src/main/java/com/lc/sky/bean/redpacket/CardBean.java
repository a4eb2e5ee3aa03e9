/*
 * Holds one bank card entry as the card list gives it; it is a plain data class with no logic of
 * its own.
 */
package com.lc.sky.bean.redpacket;

/**
 * A bank card of mine, as the card list returns it.
 */
public class CardBean {
    /**
     * The entry's own id, which is separate from bankBrandId, the id that names the bank.
     */
    private String id;
    private int bankBrandId;
    private String bankBrandName;
    /**
     * Kept as a string, so the card number keeps any leading zeros and is not limited in length.
     */
    private String cardNo;
    private String userName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBankBrandId() {
        return bankBrandId;
    }

    public void setBankBrandId(int bankBrandId) {
        this.bankBrandId = bankBrandId;
    }

    public String getBankBrandName() {
        return bankBrandName;
    }

    public void setBankBrandName(String bankBrandName) {
        this.bankBrandName = bankBrandName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
