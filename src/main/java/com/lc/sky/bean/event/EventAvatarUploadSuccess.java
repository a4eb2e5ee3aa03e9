/*
 * An immutable event whose single final flag tells subscribers whether the upload succeeded.
 */
package com.lc.sky.bean.event;

/**
 * My avatar was uploaded.
 */
public class EventAvatarUploadSuccess {
    public final boolean success;

    public EventAvatarUploadSuccess(boolean success) {
        this.success = success;
    }
}
