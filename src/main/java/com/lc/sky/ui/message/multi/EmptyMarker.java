/*
 * Holds no fields or methods, so instances carry no data or behavior.
 */
package com.lc.sky.ui.message.multi;

public class EmptyMarker {
}
