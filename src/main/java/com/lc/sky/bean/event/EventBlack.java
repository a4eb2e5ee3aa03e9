package com.lc.sky.bean.event;

/**
 * Posted when friends were added to the blacklist; a blacklist screen reloads when it is set.
 */
public class EventBlack {
    private final boolean lodad;

    public EventBlack(boolean lodad) {
        this.lodad = lodad;
    }

    public boolean isLodad() {
        return lodad;
    }
}
