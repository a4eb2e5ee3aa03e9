package com.lc.sky.bean.redpacket;

/**
 * One bank card as the card picker and the withdrawal confirmation show it.
 */
public class SelectWindowModel {
    /** Drawable of the card's bank. */
    public int icon;
    /** The bank's name. */
    public String name;
    public String cardNum;
    public String cardId;
    /** The bank's brand id. */
    public int id;
}
