/*
 * Asks the user a question mid-run: registers a pending answer for the channel's session, sends the
 * question over the channel, and returns the answer to come.
 */
package kd.ai.mindstack.agent.lifecycle.interrupt;

import java.util.concurrent.CompletableFuture;

import kd.ai.mindstack.agent.lifecycle.interrupt.channel.AbstractInterruptChannel;
import kd.ai.mindstack.agent.lifecycle.interrupt.notifier.InterruptSessionManager;

public class DefaultInterrupt {

    private final AbstractInterruptChannel channel;

    public DefaultInterrupt(AbstractInterruptChannel channel) {
        this.channel = channel;
    }

    public CompletableFuture<String> interrupt(String query) {
        CompletableFuture<String> answer = InterruptSessionManager.register(channel.getFullSessionId());
        channel.send(query);
        return answer;
    }
}
