// Stand-in for SmartRefreshLayout 1.1 (not served): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * Handed to a header when it is attached to the layout.
 */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
