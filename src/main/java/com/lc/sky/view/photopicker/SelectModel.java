package com.lc.sky.view.photopicker;

/**
 * How many pictures the picker takes.
 */
public enum SelectModel {
    SINGLE, MULTI
}
