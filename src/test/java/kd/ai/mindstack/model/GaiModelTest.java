package kd.ai.mindstack.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import kd.ai.mindstack.TestHost;
import kd.ai.mindstack.agent.spec.ToolSpecBuilder;
import kd.ai.mindstack.data.message.AIMessage;
import kd.ai.mindstack.data.message.SystemMessage;
import kd.ai.mindstack.data.message.UserMessage;
import kd.ai.mindstack.exception.MindStackException;
import kd.ai.mindstack.model.chat.ChatOptions;

import org.junit.jupiter.api.Test;

class GaiModelTest {

    private static final ChatOptions PLAIN = ChatOptions.builder().build();
    private static final ChatOptions STREAM = ChatOptions.builder().timeout(5000L).stream(true).build();

    static {
        TestHost.LLM.url();
    }

    private static Model model(String number) {
        return GaiModelProvider.INSTANCE.getOrCreateModel(number);
    }

    @Test
    void instancesTakeTurnsAndAnUnknownModelFails() {
        model("duo").chat(List.of(new UserMessage("hi")), List.of(), PLAIN);
        String first = TestHost.LLM.lastRequest().getString("model");
        model("duo").chat(List.of(new UserMessage("hi")), List.of(), PLAIN);
        assertEquals(first.equals("m1") ? "m2" : "m1", TestHost.LLM.lastRequest().getString("model"));
        assertThrows(MindStackException.class, () -> model("nobody-configured-this"));
    }

    @Test
    void chatsWithTheServer() {
        AIMessage reply = model("duo").chat(List.of(new SystemMessage("Be brief."), new UserMessage("Hello there")), List.of(), STREAM);
        assertFalse(TestHost.LLM.lastRequest().containsKey("gaiModelInstance"));
        assertEquals(List.of("Be ", "brief. ", "You ", "said: ", "Hello ", "there"), reply.nonThinkStream().collect(Collectors.toList()));
        assertEquals("Be brief. You said: Hello there", reply.getText());
        assertEquals("Reading the request. ", reply.getThinkText());

        ToolSpecBuilder lookup = new ToolSpecBuilder("lookup", "Looks a word up").addParameter("word", "string", "", true);
        for (ChatOptions options : List.of(PLAIN, STREAM)) {
            AIMessage call = model("duo").chat(List.of(new UserMessage("What is a kd?")), List.of(lookup.build()), options);
            assertEquals(1, call.getToolCalls().size());
            assertEquals("lookup", call.getToolCalls().get(0).getName());
            assertEquals("{\"word\":\"What is a kd?\"}", call.getToolCalls().get(0).getArguments());
        }

        MindStackException refused = assertThrows(MindStackException.class,
                () -> model("refused").chat(List.of(new UserMessage("hi")), List.of(), PLAIN));
        assertTrue(refused.getMessage().contains("401"), refused.getMessage());
    }
}
