/*
 * Turns a checked exception into an unchecked one; an unchecked exception is returned as is.
 */
package kd.ai.mindstack.utils;

import kd.ai.mindstack.exception.MindStackException;

public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    public static RuntimeException wrapAsRuntimeException(Exception e) {
        return e instanceof RuntimeException ? (RuntimeException) e : new MindStackException(e.getMessage(), e);
    }
}
