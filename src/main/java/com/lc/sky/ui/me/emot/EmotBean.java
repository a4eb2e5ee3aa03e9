package com.lc.sky.ui.me.emot;

/**
 * A sticker as the server answers adding one.
 */
public class EmotBean {
}
