/*
 * Options of one chat call: the read timeout in milliseconds, whether the reply is streamed, and
 * extra HTTP headers (never null).
 */
package kd.ai.mindstack.model.chat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChatOptions implements Serializable {

    /**
     * This is 60 seconds. The builder does not apply it, so timeout stays null unless it is set.
     */
    public static final Long DEFAULT_TIMEOUT = 60_000L;

    private Long timeout;

    private boolean stream;

    /**
     * Created with each instance and never reassigned, so getHeader is never null; headers are
     * added by putting them into the returned map.
     */
    private final Map<String, String> header = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public Long getTimeout() {
        return timeout;
    }

    public boolean isStream() {
        return stream;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public static class Builder {

        /**
         * The builder changes this one instance and build() returns the same object, so setters
         * called after build() alter options that were already built.
         */
        private final ChatOptions options = new ChatOptions();

        public Builder timeout(Long timeout) {
            options.timeout = timeout;
            return this;
        }

        public Builder stream(boolean stream) {
            options.stream = stream;
            return this;
        }

        public ChatOptions build() {
            return options;
        }
    }
}
