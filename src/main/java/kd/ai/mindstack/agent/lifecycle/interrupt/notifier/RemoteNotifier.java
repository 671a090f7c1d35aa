/*
 * Reaches the node that waits for an answer: tells it the answer, or that the question was
 * cancelled.
 */
package kd.ai.mindstack.agent.lifecycle.interrupt.notifier;

public interface RemoteNotifier {

    String getCurrentNodeIp();

    void notifyComplete(String response, String fullSessionId, String targetIp);

    void notifyCancel(String fullSessionId, String targetIp);
}
