/*
 * Splits around the first or last given character and drops it. With no such character, check
 * throws IllegalStateException.
 */
package cc.daltania.text

fun String.splitFirst(c: Char): Pair<String, String> {
    val i = indexOf(c)
    check(i != -1) {
        "分割失败，没有分隔符'$c'，"
    }
    return substring(0, i) to substring(i + 1)
}

fun String.splitLast(c: Char): Pair<String, String> {
    val i = lastIndexOf(c)
    check(i != -1) {
        "分割失败，没有分隔符'$c'，"
    }
    return substring(0, i) to substring(i + 1)
}
