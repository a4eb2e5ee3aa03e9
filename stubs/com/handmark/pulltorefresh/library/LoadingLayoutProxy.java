// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): only the members this app calls.
package com.handmark.pulltorefresh.library;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The group of loading layouts that show one end of a pull-to-refresh view.
 */
public class LoadingLayoutProxy {

    private final Set<LoadingLayout> loadingLayouts = new LinkedHashSet<>();

    public void addLayout(LoadingLayout layout) {
        if (layout != null) {
            loadingLayouts.add(layout);
        }
    }
}
