/*
 * Drives the agents in TestAgents end to end through AgentService.invokeAgentAction. It checks
 * what reaches the host: events recorded by TestHost.GAI, messages sent through MessageService,
 * and the result each flow is resumed with. invoke() gives every request skill id 77 and the
 * resume message "resumed <session>". result() waits for that session's RESUME_TASK_FLOW event, so
 * each run uses its own session name. Some failures show in the immediate response (unknown
 * method, bad arguments); a failing model call still returns success, and its error appears only
 * in the resumed result.
 */
package kd.ai.mindstack.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.ai.mindstack.TestHost;
import kd.ai.mindstack.agent.invoke.AgentInvokeRequest;
import kd.ai.mindstack.agent.invoke.AgentInvokeResponse;
import kd.ai.mindstack.agent.lifecycle.interrupt.notifier.InterruptSessionManager;
import kd.ai.mindstack.agent.service.AgentService;
import kd.ai.mindstack.config.GaiThreadLocalSetter;
import kd.ai.mindstack.servicehelper.ServiceFactory;
import kd.ai.sdk.model.agent.AgentMessage;
import kd.ai.sdk.service.MessageService;
import kd.bos.context.RequestContext;
import kd.bos.util.NetAddressUtils;

import org.junit.jupiter.api.Test;

class AgentInvokeTest {

    static {
        // Touching LLM forces TestHost's static setup, so the services are registered before any
        // invocation.
        TestHost.LLM.url();
    }

    /**
     * The request is built from, in order: agent interface, method, model "duo", two nulls, the
     * parameters, the session, whether to push stream messages, skill id 77 and the resume
     * message.
     */
    private static AgentInvokeResponse invoke(String session, String method, Map<String, Object> params, boolean pushStream) {
        return ServiceFactory.getService(AgentService.class).invokeAgentAction(new AgentInvokeRequest(TestAgents.class.getName(),
                method, "duo", null, null, params, session, pushStream, 77, "resumed " + session));
    }

    /**
     * The result the session's flow was resumed with.
     */
    private static JSONObject result(String session) throws InterruptedException {
        // Waits up to 10 seconds for the event. The resume request arrives as a JSON string inside
        // it and has to be parsed a second time.
        JSONObject event = TestHost.GAI.await(session, "RESUME_TASK_FLOW", 10_000);
        JSONObject request = JSON.parseObject(event.getString("resumeRequest"));
        assertEquals(session, request.getString("sessionId"));
        assertEquals("77", request.getJSONObject("message").getString("skillId"));
        return request.getJSONObject("message").getJSONObject("inputParams").getJSONObject("result");
    }

    @Test
    void anAgentRunsOnTheModelStreamsAndResumesTheFlow() throws Exception {
        // isSuccess is only the immediate response; the agent's answer arrives later through the
        // resumed flow.
        assertTrue(invoke("s-greet", "greet", Map.of("name", "Ann"), true).isSuccess());
        JSONObject result = result("s-greet");
        assertTrue(result.getBooleanValue("success"));
        // The expected text is the server's reply to the rendered templates: the system line with
        // {{name}} filled, then "You said: " and the filled user line.
        String answer = "You greet Ann. You said: Hello, I am Ann";
        assertEquals(answer, JSON.parseObject(result.getString("data")).getString("text"));

        List<JSONObject> events = TestHost.GAI.events("s-greet");
        // The first event recorded for the session is RESUME_MARK, and it carries the resume
        // message given in invoke().
        assertEquals("RESUME_MARK", events.get(0).getString("type"));
        assertEquals("resumed s-greet", events.get(0).getString("resumeMessage"));
        List<AgentMessage> sent = MessageService.sent("s-greet");
        // Every sent message but the last is a CHAT chunk. Joined, the chunks equal the answer,
        // their indexes run 0, 1, 2 in order, and STREAM_DONE closes the stream.
        List<AgentMessage> chunks = sent.subList(0, sent.size() - 1);
        assertEquals(answer, chunks.stream().map(AgentMessage::getText).collect(Collectors.joining()));
        for (int i = 0; i < chunks.size(); i++) {
            assertEquals(AgentMessage.MessageType.CHAT, chunks.get(i).getType());
            assertEquals(i, chunks.get(i).getIndex());
        }
        assertEquals(AgentMessage.MessageType.STREAM_DONE, sent.get(sent.size() - 1).getType());

        // With pushStream false, the same agent still resumes the flow but sends no messages.
        invoke("s-quiet", "greet", Map.of("name", "Bo"), false);
        assertTrue(result("s-quiet").getBooleanValue("success"));
        assertTrue(MessageService.sent("s-quiet").isEmpty());

        // An unknown method fails in the immediate response, and the message names it.
        AgentInvokeResponse unknown = invoke("s-unknown", "noSuchAgent", Map.of(), false);
        assertFalse(unknown.isSuccess());
        assertTrue(unknown.getMessage().contains("noSuchAgent"));

        // Model "nobody" is not configured. The call is still reported successful, and the failure
        // appears only in the resumed result as "Model not configured: nobody".
        assertTrue(ServiceFactory.getService(AgentService.class).invokeAgentAction(new AgentInvokeRequest(TestAgents.class.getName(),
                "ask", "nobody", null, null, Map.of("question", "hi"), "s-fails", false, 77, "")).isSuccess());
        JSONObject failed = result("s-fails");
        assertFalse(failed.getBooleanValue("success"));
        assertEquals("Model not configured: nobody", failed.getString("message"));
    }

    @Test
    void anAgentAsksTheUserAndWaitsForTheAnswer() throws Exception {
        // The ask agent waits after INTERRUPT_MARK until InterruptSessionManager completes or
        // cancels its session. The answer given here comes back inside the agent's text.
        invoke("s-ask", "ask", Map.of("question", "Which city?"), false);
        TestHost.GAI.await("s-ask", "INTERRUPT_MARK", 10_000);
        InterruptSessionManager.complete("s-ask", "Paris");
        JSONObject result = result("s-ask");
        assertTrue(result.getBooleanValue("success"));
        assertEquals("The tool answered: Paris", result.getString("data"));
        // The question reaches the user as a MULTI_MSG whose first element holds the question
        // text.
        AgentMessage question = MessageService.sent("s-ask").get(0);
        assertEquals(AgentMessage.MessageType.MULTI_MSG, question.getType());
        assertEquals("Which city?", question.getElements().get(0).getContent());

        invoke("s-cancel", "ask", Map.of("question", "Which day?"), false);
        TestHost.GAI.await("s-cancel", "INTERRUPT_MARK", 10_000);
        // Cancelling instead of answering ends the run with a failed result.
        InterruptSessionManager.cancel("s-cancel");
        assertFalse(result("s-cancel").getBooleanValue("success"));

        // A question registered on another node is answered or cancelled there.
        CompletableFuture<String> remote = NetAddressUtils.onNode("other-node", () -> InterruptSessionManager.register("s-remote"));
        // The handler records the local address when the future finishes. The assertions expect
        // "other-node", so an answer given from this thread takes effect on the node that
        // registered the session.
        CompletableFuture<String> answeredOn = remote.handle((v, e) -> NetAddressUtils.getLocalIpAddress());
        InterruptSessionManager.complete("s-remote", "yes");
        assertEquals("yes", remote.get(5, TimeUnit.SECONDS));
        assertEquals("other-node", answeredOn.getNow(null));

        CompletableFuture<String> dropped = NetAddressUtils.onNode("other-node", () -> InterruptSessionManager.register("s-remote2"));
        CompletableFuture<String> cancelledOn = dropped.handle((v, e) -> NetAddressUtils.getLocalIpAddress());
        InterruptSessionManager.cancel("s-remote2");
        // Cancelling a session registered on another node cancels that node's future outright.
        assertTrue(dropped.isCancelled());
        assertEquals("other-node", cancelledOn.getNow(null));
    }

    @Test
    void theRunTakesTheCallersRequestContext() throws Exception {
        RequestContext caller = new RequestContext();
        caller.setAccountId("acc-7");
        // The caller's context is set on the test thread, and the agent reads acc-7 from it, so
        // the run carries the caller's context to wherever it executes.
        RequestContext.set(caller);
        invoke("s-account", "account", Map.of(), false);
        assertEquals("acc-7", result("s-account").getString("data"));

        // The setter is built while acc-7 is current and then used on a new thread. set() must
        // install a context with the same account but not the caller's object, and remove() must
        // restore that thread's own context.
        GaiThreadLocalSetter setter = new GaiThreadLocalSetter();
        CompletableFuture<Boolean> restored = new CompletableFuture<>();
        new Thread(() -> {
            RequestContext own = RequestContext.get();
            setter.set();
            boolean carried = "acc-7".equals(RequestContext.get().getAccountId()) && RequestContext.get() != caller;
            setter.remove();
            restored.complete(carried && RequestContext.get() == own);
        }).start();
        assertTrue(restored.get(5, TimeUnit.SECONDS));
    }

    @Test
    void argumentsAreAdaptedToTheParameterTypes() throws Exception {
        // Long values are narrowed the way Java casts do. 4294967297 (2^32+1) becomes int 1, 300
        // becomes byte 44 (300-256), 1000 becomes a Date at epoch millisecond 1000, double 1.5
        // becomes float 1.5, and one-letter text becomes a char.
        Map<String, Object> args = Map.of("i", 4294967297L, "s", 7L, "b", 300L, "d", 1000L, "f", 1.5d, "c", "z");
        assertTrue(invoke("s-adapt", "adapt", args, false).isSuccess());
        assertEquals("1,7,44,1000,1.5,z", result("s-adapt").getString("data"));

        Map<String, Object> twoChars = new HashMap<>(args);
        // Two letters cannot become a char, and the response message quotes the value.
        twoChars.put("c", "zz");
        assertTrue(invoke("s-adapt2", "adapt", twoChars, false).getMessage().contains("'zz'"));
        Map<String, Object> integer = new HashMap<>(args);
        // An Integer is accepted for the int parameter as well as a Long.
        integer.put("i", 5);
        assertTrue(invoke("s-adapt3", "adapt", integer, false).isSuccess());
        assertEquals("5,7,44,1000,1.5,z", result("s-adapt3").getString("data"));
        // Text is not converted to a number; the failure message names String.
        integer.put("i", "5");
        assertTrue(invoke("s-adapt5", "adapt", integer, false).getMessage().contains("String"));
        // Null parameters make the immediate response fail.
        assertFalse(invoke("s-adapt4", "adapt", null, false).isSuccess());
    }
}
