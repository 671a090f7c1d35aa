/*
 * Builds the JSON string for a skill-based chat call: a top-level map with sessionId, and a nested
 * message map holding the skill fields, serialized with fastjson.
 */
package kd.ai.mindstack.chat;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat方法参数构造工具类
 */
public class ChatParamsBuilder {
    
    /**
     * 构造包含skill的chat参数
     * 
     * @param sessionId 会话ID
     * @param skillId 技能ID
     * @param query 问题
     * @param inputParams 输入参数
     * @return chat参数JSON字符串
     */
    public static String buildChatParamsWithSkill(String sessionId, String skillId, String query, Map<String, Object> inputParams) {
        Map<String, Object> chatParams = new HashMap<>();
        chatParams.put("sessionId", sessionId);
        
        Map<String, Object> message = new HashMap<>();
        message.put("skillId", skillId);
        // The skill type is always fixed to PROCESS; callers cannot pick another type through this
        // method.
        message.put("skillType", "PROCESS");
        message.put("query", query);
        // The caller's map is nested as is and rendered as a JSON object inside message.
        message.put("inputParams", inputParams);
        
        chatParams.put("message", message);
        
        return JSON.toJSONString(chatParams);
    }
}
