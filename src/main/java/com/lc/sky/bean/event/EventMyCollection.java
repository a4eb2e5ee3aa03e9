package com.lc.sky.bean.event;

/**
 * My collection changed on the server: the list reloads.
 */
public class EventMyCollection {
}
