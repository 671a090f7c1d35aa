/*
 * Common message selectors.
 */
package kd.ai.mindstack.agent.memory.selector;

import java.util.ArrayList;
import java.util.List;

import kd.ai.mindstack.data.message.Message;
import kd.ai.mindstack.data.message.MessageType;

public final class MessageSelectors {

    private MessageSelectors() {
    }

    /**
     * The system messages plus the last n turns, a turn starting at a user message.
     */
    public static MessageSelector recentTurns(int n) {
        // Walks back from the end to the n-th last user message; for [SYSTEM, USER a, AI, USER b,
        // AI] and n = 1, start stops at 3, giving SYSTEM, USER b, AI.
        return messages -> {
            int start = messages.size();
            // With n = 0 start stays at the size and only system messages are kept; with more
            // turns asked than exist start reaches 0 and every message is kept.
            for (int turns = 0; start > 0 && turns < n; ) {
                start--;
                if (messages.get(start).getType() == MessageType.USER) {
                    turns++;
                }
            }
            List<Message> selected = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                // System messages before start are kept as well, in their original order.
                if (i >= start || messages.get(i).getType() == MessageType.SYSTEM) {
                    selected.add(messages.get(i));
                }
            }
            return selected;
        };
    }
}
