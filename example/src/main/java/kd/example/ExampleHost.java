/*
 * Plays the host platform for one short run: starts a stand-in model server, feeds the AI app
 * stand-ins one model with two instances, lists the example agents, runs one with streaming, then
 * runs one that asks the user a question and answers it.
 */
package kd.example;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.ai.mindstack.agent.invoke.AgentInvokeRequest;
import kd.ai.mindstack.agent.lifecycle.interrupt.notifier.InterruptSessionManager;
import kd.ai.mindstack.agent.scan.AgentMetadata;
import kd.ai.mindstack.agent.service.AgentService;
import kd.ai.mindstack.model.GaiModelConfig;
import kd.ai.mindstack.model.ModelInstance;
import kd.ai.mindstack.servicehelper.ServiceFactory;
import kd.ai.sdk.model.agent.AgentMessage;
import kd.ai.sdk.service.MessageService;
import kd.bos.context.RequestContext;
import kd.bos.servicehelper.DispatchServiceHelper;
import standin.GaiService;
import standin.LlmServer;
import standin.MindStackAuthService;
import standin.MindStackModelService;

/**
 * Runs the whole example from main; the model server is closed when main leaves the try block,
 * whether the steps finish or one throws.
 */
public class ExampleHost {

    /**
     * Used both to start the model server and as the secret key of each model instance, so the
     * instances present the key the server was given.
     */
    private static final String KEY = "example-key";

    public static void main(String[] args) throws Exception {
        try (LlmServer llm = new LlmServer(0, KEY)) {
            GaiService gai = new GaiService();
            DispatchServiceHelper.register("GaiService", gai);
            DispatchServiceHelper.register("MindStackAuthService", new MindStackAuthService());
            GaiModelConfig model = new GaiModelConfig();
            model.setModelNumber("example-llm");
            // Both instances point at the same server URL, so either one the model service picks
            // reaches the same endpoint.
            model.setInstances(List.of(instance("first", llm.url()), instance("second", llm.url())));
            // The model number registered here, "example-llm", is the one request() passes, which
            // ties each agent call to this model.
            DispatchServiceHelper.register("MindStackModelService", new MindStackModelService(List.of(model)));

            RequestContext context = new RequestContext();
            context.setAccountId("example-account");
            // Installed before the agent service is fetched and invoked below.
            RequestContext.set(context);

            AgentService agents = ServiceFactory.getService(AgentService.class);
            System.out.println("Agents:");
            // Only metadata whose class name equals TravelAgent's binary name is printed, so any
            // other agents found are skipped.
            for (AgentMetadata agent : agents.getAgentMetadata()) {
                if (agent.getClassName().equals(TravelAgent.class.getName())) {
                    System.out.println("  " + agent.getAgentName() + ": " + agent.getDescription());
                }
            }

            // Runs plan with the input city=Lisbon on chat session chat-1, with the streaming flag
            // set, and prints whether the call succeeded.
            System.out.println("\nplan(\"Lisbon\"), streamed: " + agents.invokeAgentAction(request("plan", "city", "Lisbon", "chat-1")).isSuccess());
            // Blocks until chat-1 reports a RESUME_TASK_FLOW event, within the bound given, and
            // keeps that event to print after the session's messages.
            JSONObject resumed = gai.await("chat-1", "RESUME_TASK_FLOW", 30_000);
            System.out.println("Chat session received:");
            MessageService.sent("chat-1").forEach(message -> System.out.println("  " + message));
            System.out.println("Resume event: " + resumed);

            System.out.println("\nguide(\"Where should I go?\"): " + agents.invokeAgentAction(request("guide", "request", "Where should I go?", "chat-2")).isSuccess());
            // Waits for the INTERRUPT_MARK event of chat-2, which marks that the guide put a
            // question to the user.
            gai.await("chat-2", "INTERRUPT_MARK", 30_000);
            List<AgentMessage> sent = MessageService.sent("chat-2");
            // Polls at most 300 times with a 100 ms sleep each, so at most about 30 seconds,
            // stopping as soon as the list is no longer empty.
            for (int i = 0; sent.isEmpty() && i < 300; i++) {
                Thread.sleep(100);
            }
            // The question is the content of the first element of the first message sent to
            // chat-2.
            System.out.println("Chat session was asked: " + sent.get(0).getElements().get(0).getContent());
            System.out.println("The user answers: Kyoto");
            // Answering by the chat session id works because an interrupt channel uses its session
            // id as the full session id; complete either finishes the waiting answer here or
            // forwards it to the node that registered it.
            InterruptSessionManager.complete("chat-2", "Kyoto");
            System.out.println("Resume event: " + gai.await("chat-2", "RESUME_TASK_FLOW", 30_000));
        }
    }

    private static ModelInstance instance(String name, String baseUrl) {
        ModelInstance instance = new ModelInstance();
        instance.setName(name);
        // For example, instance("first", url) gets the model name "example-first".
        instance.setModel("example-" + name);
        instance.setBaseUrl(baseUrl);
        instance.setSecretKey(KEY);
        instance.setAuthType("APIKEY");
        return instance;
    }

    /**
     * For example, request("plan", "city", "Lisbon", "chat-1") targets TravelAgent.plan with the
     * single input {city=Lisbon}; Map.of throws on a null parameter name or value.
     */
    private static AgentInvokeRequest request(String method, String parameter, String value, String chatSessionId) {
        return new AgentInvokeRequest(TravelAgent.class.getName(), method, "example-llm", null, null,
                Map.of(parameter, value), chatSessionId, true, 1001, "The agent is done.");
    }
}
