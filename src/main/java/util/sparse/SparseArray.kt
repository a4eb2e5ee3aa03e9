/*
 * Adds forEach to Android's SparseArray, SparseBooleanArray and SparseIntArray. Each one passes
 * every entry's key and value to the action in index order.
 */
package util.sparse

import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray

import java.util.ConcurrentModificationException

fun <E> SparseArray<E>.forEach(action: (Int, E) -> Unit) = this.run {
    val size = size()
    // The size is read once, and any later pass throws ConcurrentModificationException if the
    // action changed it. Changes that keep the size the same are not detected.
    for (i in 0 until size) {
        if (size != this.size()) {
            throw ConcurrentModificationException()
        }
        action(keyAt(i), valueAt(i))
    }
}

fun SparseBooleanArray.forEach(action: (Int, Boolean) -> Unit) = this.run {
    val size = size()
    for (i in 0 until size) {
        if (size != this.size()) {
            throw ConcurrentModificationException()
        }
        action(keyAt(i), valueAt(i))
    }
}

fun SparseIntArray.forEach(action: (Int, Int) -> Unit) = this.run {
    val size = size()
    for (i in 0 until size) {
        if (size != this.size()) {
            throw ConcurrentModificationException()
        }
        action(keyAt(i), valueAt(i))
    }
}
