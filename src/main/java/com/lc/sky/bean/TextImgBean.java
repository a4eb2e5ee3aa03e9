package com.lc.sky.bean;

/**
 * One entry of a text-and-picture list: its title, picture and the page it links to.
 */
public class TextImgBean {
    public String title;
    public String img;
    public String url;
}
