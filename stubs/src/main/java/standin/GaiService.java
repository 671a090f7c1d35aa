/*
 * Stands in for the platform AI app's GaiService: receives the agent events the library sends
 * (interrupt marks, resume marks, flow resumes), logs them and keeps them by chat session. The host
 * reads them with events, or waits for one with await.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GaiService {

    private static final Logger logger = LoggerFactory.getLogger(GaiService.class);

    private final Map<String, List<JSONObject>> events = new HashMap<>();

    public synchronized void mindStackAgentHandle(String eventJson) {
        logger.info("agent event: {}", eventJson);
        JSONObject event = JSON.parseObject(eventJson);
        events.computeIfAbsent(event.getString("chatSessionId"), s -> new ArrayList<>()).add(event);
        notifyAll();
    }

    public synchronized List<JSONObject> events(String chatSessionId) {
        return new ArrayList<>(events.getOrDefault(chatSessionId, List.of()));
    }

    /**
     * Waits up to timeoutMillis for the session's first event of the given type.
     */
    public synchronized JSONObject await(String chatSessionId, String type, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (JSONObject event : events.getOrDefault(chatSessionId, List.of())) {
                if (type.equals(event.getString("type"))) {
                    return event;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new IllegalStateException("No " + type + " event for " + chatSessionId + ": " + events(chatSessionId));
            }
            wait(left);
        }
    }
}
