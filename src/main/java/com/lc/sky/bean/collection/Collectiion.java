package com.lc.sky.bean.collection;

/**
 * A collected item as the server answers a change to it (the reply of a delete).
 */
public class Collectiion {
}
