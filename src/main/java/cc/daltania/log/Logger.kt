/*
 * Extension functions on SLF4J Logger that take a message lambda and invoke it only when the
 * matching level is enabled, so the text is never built for suppressed levels. The variants
 * without a throwable pass the text as a "{}" argument, so braces inside it are not read as
 * placeholders.
 */
package cc.daltania.log

import org.slf4j.Logger

fun Logger.trace(message: () -> Any) {
    if (isTraceEnabled) {
        trace("{}", message().toString())
    }
}

fun Logger.debug(e: Throwable, message: () -> Any) {
    if (isDebugEnabled) {
        debug(message().toString(), e)
    }
}

fun Logger.debug(message: () -> Any) {
    if (isDebugEnabled) {
        debug("{}", message().toString())
    }
}

fun Logger.info(message: () -> Any) {
    if (isInfoEnabled) {
        info("{}", message().toString())
    }
}

fun Logger.warn(message: () -> Any) {
    if (isWarnEnabled) {
        warn("{}", message().toString())
    }
}

fun Logger.error(message: () -> Any) {
    if (isErrorEnabled) {
        error("{}", message().toString())
    }
}

fun Logger.error(e: Throwable, message: () -> Any) {
    if (isErrorEnabled) {
        error(message().toString(), e)
    }
}
