/*
 * Chat model that passes its config map straight to GaiChatModel and adds no behaviour.
 */
package kd.ai.mindstack.model.chat;

import java.util.Map;

/**
 * 百度文心对话模型
 *
 */
public class BaiduErnieChatModel extends GaiChatModel {

    public BaiduErnieChatModel(Map<String, Object> modelConfig) {
        super(modelConfig);
    }
}
