/*
 * The library keeps no thread-locals of its own, so there is nothing to carry; subclasses add the
 * host's.
 */
package kd.ai.mindstack.thread;

public class DefaultThreadLocalSetter implements ThreadLocalSetter {

    @Override
    public void set() {
    }

    @Override
    public void remove() {
    }
}
