/*
 * Stands in for the platform AI app's MindStackPromptService: the template and chat options of the
 * prompts the host stored (put); an unknown number gives an empty map.
 */
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ai.mindstack.model.chat.ChatOptions;
import kd.ai.mindstack.service.PromptService;

public class MindStackPromptService {

    private final Map<String, Map<String, Object>> prompts = new ConcurrentHashMap<>();

    public void put(String number, String template, ChatOptions options) {
        Map<String, Object> info = new HashMap<>();
        info.put(PromptService.KEY_FOR_PROMPT_TEMPLATE, template);
        info.put(PromptService.KEY_FOR_CHAT_OPTIONS, options);
        prompts.put(number, info);
    }

    public Map<String, Object> searchPromptInfo(String number) {
        return prompts.getOrDefault(number, new HashMap<>());
    }
}
