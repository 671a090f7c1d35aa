/*
 * Interrupt channel that, when asked to send a message, first emits an interrupt mark for the chat
 * session and then pushes the text to that session as an ask-user message through the SDK message
 * service. The chat session id given to the constructor is passed to the parent and also kept
 * here, and every send targets it, not the fullSessionId argument.
 */
package kd.ai.mindstack.agent.lifecycle.interrupt.channel;

import java.util.Collections;

import kd.ai.mindstack.agent.event.AgentEventClient;
import kd.ai.sdk.config.SDKConfig;
import kd.ai.sdk.model.agent.AgentMessage;
import kd.ai.sdk.service.MessageService;

/**
 * FlowWebsocket 通道 — 发送中断标记，并推送询问用户的消息
 */
public class FlowWebsocketInterruptChannel extends AbstractInterruptChannel {

    private final String chatSessionId;

    public FlowWebsocketInterruptChannel(String chatSessionId) {
        super(chatSessionId);
        this.chatSessionId = chatSessionId;
    }

    @Override
    protected void sendMessage(String message, String fullSessionId) {
        // The interrupt mark is sent before the question is built and pushed.
        AgentEventClient.sendInterruptMark( chatSessionId);
        MessageService messageService = new MessageService(new SDKConfig());
        AgentMessage.MessageElement messageElement = new AgentMessage.MessageElement("text", message);
        AgentMessage.MessageConfig messageConfig = new AgentMessage.MessageConfig();
        messageConfig.setAskUser(true);
        AgentMessage agentMessage = AgentMessage.askUser(
                Collections.singletonList(messageElement),
                chatSessionId,
                messageConfig,
                true,
                null, true, chatSessionId);
        // The type set by askUser is overridden with MULTI_MSG before the push.
        agentMessage.setType( AgentMessage.MessageType.MULTI_MSG);
        messageService.pushMessage(chatSessionId, agentMessage);
    }

}
