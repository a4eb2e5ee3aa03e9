package com.lc.sky.call;

import com.lc.sky.bean.collection.CollectionEvery;

/**
 * A collected item chosen to be sent into the chat that opened the collection.
 */
public class CollectionEvent {
    public final CollectionEvery collectionEvery;

    public CollectionEvent(CollectionEvery collectionEvery) {
        this.collectionEvery = collectionEvery;
    }
}
