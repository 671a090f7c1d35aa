/*
 * Looks up prompt information by number as a map of values; create returns a new implementation on
 * every call.
 */
package kd.ai.mindstack.service;

import java.util.Map;

import kd.ai.mindstack.service.impl.PromptMServiceImpl;

public interface PromptService {

    String KEY_FOR_PROMPT_TEMPLATE = "_prompt_template";
    String KEY_FOR_CHAT_OPTIONS = "_chat_options";

    static PromptService create(){
        return new PromptMServiceImpl();
    }
    Map<String, Object> searchPromptInfo(String number);

}
