/*
 * Supplies the store that conversation memory is kept in.
 */
package kd.ai.mindstack.provider.memory;

import kd.ai.mindstack.agent.memory.store.MemoryStore;

public interface MemoryProvider {

    static MemoryProvider provider(MemoryStore store) {
        return () -> store;
    }

    MemoryStore getMemoryStore();
}
