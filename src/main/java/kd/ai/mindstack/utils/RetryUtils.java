/*
 * Runs a call up to a number of attempts, sleeping between them, while it fails with one of the
 * given exception types; any other failure, or the last one, is thrown.
 */
package kd.ai.mindstack.utils;

import java.util.concurrent.Callable;

public final class RetryUtils {

    private RetryUtils() {
    }

    public static <T> T retry(Callable<T> call, int attempts, long delayMillis,
                              Class<? extends Throwable>[] retryOn) throws Exception {
        for (int attempt = 1; ; attempt++) {
            try {
                return call.call();
            } catch (Exception e) {
                if (attempt >= attempts || !retryable(e, retryOn)) {
                    throw e;
                }
                Thread.sleep(delayMillis);
            }
        }
    }

    private static boolean retryable(Exception e, Class<? extends Throwable>[] retryOn) {
        for (Class<? extends Throwable> type : retryOn) {
            if (type.isInstance(e)) {
                return true;
            }
        }
        return false;
    }
}
