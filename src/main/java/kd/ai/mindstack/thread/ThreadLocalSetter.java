/*
 * Carries thread-bound state into a worker thread: set() on the worker before the task, remove()
 * after it.
 */
package kd.ai.mindstack.thread;

public interface ThreadLocalSetter {

    void set();

    void remove();
}
