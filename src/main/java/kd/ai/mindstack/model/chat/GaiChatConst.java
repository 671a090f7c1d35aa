/*
 * Holds the JSON key under which a chat request body carries its model instance.
 */
package kd.ai.mindstack.model.chat;

public final class GaiChatConst {
    public static final String KEY_GAI_MODEL_INSTANCE = "gaiModelInstance";

    private GaiChatConst() {
    }
}
