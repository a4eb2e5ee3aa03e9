/*
 * Runs a block and turns any thrown Throwable into null.
 */
package cc.daltania.safe

fun <T> runOrNull(block: () -> T): T? {
    return try {
        block()
    } catch (expected: Throwable) {
        null
    }
}
