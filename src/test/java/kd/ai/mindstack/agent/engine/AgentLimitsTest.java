/*
 * Runs an agent against its own LlmServer whose every reply asks for tool calls, so the run never
 * ends by itself. It checks the two limits that stop such a run with a MindStackException. The
 * model "looping" is added to the shared TestHost.MODELS and points at this server, which closes
 * when the try block ends.
 */
package kd.ai.mindstack.agent.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;

import kd.ai.mindstack.MindStack;
import kd.ai.mindstack.TestHost;
import kd.ai.mindstack.agent.spec.annotation.Agent;
import kd.ai.mindstack.agent.spec.annotation.P;
import kd.ai.mindstack.agent.spec.annotation.Template;
import kd.ai.mindstack.agent.spec.annotation.Tool;
import kd.ai.mindstack.exception.MindStackException;
import standin.LlmServer;

import org.junit.jupiter.api.Test;

class AgentLimitsTest {

    interface Looping {
        @Agent(user = @Template("{{calls}}"), input = @P(name = "calls"))
        String loop(int calls);
    }

    interface EchoTools {
        @Tool(name = "echo", description = "Echoes a text", input = @P(name = "text"), output = @P(name = "echo"))
        default String echo(String text) {
            return text;
        }
    }

    @Test
    void runsStopAtTheStepAndToolCallLimits() throws Exception {
        // A model that always asks for as many echo calls as the user text says.
        try (LlmServer server = new LlmServer(0, TestHost.KEY) {
            @Override
            protected JSONObject reply(JSONObject request) {
                // The first message is the rendered user template {{calls}}, so the number passed
                // to loop() becomes the number of echo calls in every reply.
                int calls = Integer.parseInt(request.getJSONArray("messages").getJSONObject(0).getString("content"));
                JSONObject reply = new JSONObject();
                reply.put("tool_calls", Collections.nCopies(calls, Map.of("id", "c", "type", "function",
                        "function", Map.of("name", "echo", "arguments", "{\"text\":\"x\"}"))));
                return reply;
            }
        }) {
            TestHost.MODELS.add(TestHost.model("looping", TestHost.instance("l1", "m", TestHost.KEY, server.url())));
            // The filter t -> true keeps every tool that EchoTools declares.
            Looping agent = MindStack.agentBuilder(Looping.class).model("looping").tools(EchoTools.class, t -> true).build();
            // One call per reply never finishes, so the step limit is hit first, after 10 steps.
            assertEquals("More than 10 reasoning steps", assertThrows(MindStackException.class, () -> agent.loop(1)).getMessage());
            // A single reply with 51 calls passes the 50 tool call limit before the step limit is
            // reached.
            assertEquals("More than 50 tool calls", assertThrows(MindStackException.class, () -> agent.loop(51)).getMessage());
        }
    }
}
