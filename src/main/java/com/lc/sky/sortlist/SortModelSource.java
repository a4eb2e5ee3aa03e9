package com.lc.sky.sortlist;

/**
 * Source of a list sorted by name; the screens that hold one sort through FriendSortUtil.
 */
public class SortModelSource<T> {
}
