// Stand-in for SmartRefreshLayout 1.1 (not served): only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/** How the header moves while pulled; the stand-in layout translates it with the content. */
public enum SpinnerStyle {
    Translate
}
