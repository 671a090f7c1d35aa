/*
 * Exercises models from GaiModelProvider against TestHost's LlmServer. Instances of one model take
 * turns, plain and streamed chats give the same text and tool calls, an auth service can replace
 * the request body, and a rejected key shows its status. It also checks ModelRegistryFactory: it
 * loads one registry per model number, gives null for an unknown number and rebuilds an entry
 * whole on refresh. Steps that swap shared state, the MindStackAuthService registration and
 * System.err, put it back in finally.
 */
package kd.ai.mindstack.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.google.common.cache.LoadingCache;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ai.mindstack.TestHost;
import kd.ai.mindstack.agent.spec.ToolSpecBuilder;
import kd.ai.mindstack.data.message.AIMessage;
import kd.ai.mindstack.data.message.SystemMessage;
import kd.ai.mindstack.data.message.UserMessage;
import kd.ai.mindstack.exception.MindStackException;
import kd.ai.mindstack.model.chat.ChatOptions;
import kd.ai.mindstack.model.registry.ModelRegistryFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

import org.junit.jupiter.api.Test;

import standin.MindStackAuthService;

class GaiModelTest {

    private static final ChatOptions PLAIN = ChatOptions.builder().build();
    /**
     * STREAM asks for a streamed reply with a 5000 ms timeout; PLAIN keeps every default.
     */
    private static final ChatOptions STREAM = ChatOptions.builder().timeout(5000L).stream(true).build();

    static {
        TestHost.LLM.url();
    }

    /**
     * Signs by rewriting the body, which it hands back under _requestBody.
     */
    public static class SigningAuthService extends MindStackAuthService {
        /**
         * Besides the Authorization header built from the instance's key, the returned map's
         * _requestBody entry takes the place of the body the model sends. That is why the server's
         * last request gains the signature field.
         */
        @Override
        public Map<String, List<String>> auth(String baseUrl, ModelInstance instance, String requestBody, Map<String, String> header) {
            String signed = JSON.parseObject(requestBody).fluentPut("signature", "signed").toJSONString();
            return Map.of("Authorization", List.of("Bearer " + instance.getSecretKey()), "_requestBody", List.of(signed));
        }
    }

    private static Model model(String number) {
        return GaiModelProvider.INSTANCE.getOrCreateModel(number);
    }

    @Test
    void instancesTakeTurnsAndAnUnknownModelFails() {
        // Two calls in a row must reach different instances of duo, m1 then m2 or the other way
        // round.
        model("duo").chat(List.of(new UserMessage("hi")), List.of(), PLAIN);
        String first = TestHost.LLM.lastRequest().getString("model");
        model("duo").chat(List.of(new UserMessage("hi")), List.of(), PLAIN);
        assertEquals(first.equals("m1") ? "m2" : "m1", TestHost.LLM.lastRequest().getString("model"));
        // An unknown model number fails when the model is created, before any chat.
        assertThrows(MindStackException.class, () -> model("nobody-configured-this"));
    }

    @Test
    void chatsWithTheServer() {
        AIMessage reply = model("duo").chat(List.of(new SystemMessage("Be brief."), new UserMessage("Hello there")), List.of(), STREAM);
        // No gaiModelInstance field reaches the body the server receives.
        assertFalse(TestHost.LLM.lastRequest().containsKey("gaiModelInstance"));
        // The server streams word by word with trailing spaces. Reasoning is kept apart:
        // nonThinkStream and getText hold only the answer, and getThinkText holds only the
        // reasoning.
        assertEquals(List.of("Be ", "brief. ", "You ", "said: ", "Hello ", "there"), reply.nonThinkStream().collect(Collectors.toList()));
        assertEquals("Be brief. You said: Hello there", reply.getText());
        assertEquals("Reading the request. ", reply.getThinkText());

        ToolSpecBuilder lookup = new ToolSpecBuilder("lookup", "Looks a word up").addParameter("word", "string", "", true);
        // Plain and streamed replies must both yield one lookup call whose word argument is the
        // user text.
        for (ChatOptions options : List.of(PLAIN, STREAM)) {
            AIMessage call = model("duo").chat(List.of(new UserMessage("What is a kd?")), List.of(lookup.build()), options);
            assertEquals(1, call.getToolCalls().size());
            assertEquals("lookup", call.getToolCalls().get(0).getName());
            assertEquals("{\"word\":\"What is a kd?\"}", call.getToolCalls().get(0).getArguments());
        }

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is captured to check the request log: the signed body must appear in it and
        // the secret key must not.
        System.setErr(new PrintStream(log, true));
        DispatchServiceHelper.register("MindStackAuthService", new SigningAuthService());
        try {
            model("duo").chat(List.of(new UserMessage("hi")), List.of(), PLAIN);
        } finally {
            System.setErr(err);
            // Restores the default auth service so later tests send unsigned requests.
            DispatchServiceHelper.register("MindStackAuthService", new MindStackAuthService());
        }
        assertEquals("signed", TestHost.LLM.lastRequest().getString("signature"));
        assertFalse(TestHost.LLM.lastRequest().containsKey("gaiModelInstance"));
        assertTrue(log.toString().contains("\"signature\":\"signed\""), log.toString());
        assertFalse(log.toString().contains(TestHost.KEY), log.toString());

        MindStackException refused = assertThrows(MindStackException.class,
                () -> model("refused").chat(List.of(new UserMessage("hi")), List.of(), PLAIN));
        // The failure message for the refused instance carries the HTTP status 401.
        assertTrue(refused.getMessage().contains("401"), refused.getMessage());
    }

    @Test
    void registriesAreRebuiltWholeOnAMissAndOnRefresh() throws Exception {
        // The first load fills the cache; an unknown number loads as null rather than throwing.
        ModelRegistryFactory.load("duo");
        assertNull(ModelRegistryFactory.load("nobody-configured-this"));
        assertEquals(2, ModelRegistryFactory.load("duo").size());

        ModelInstance f1 = TestHost.instance("f1", "m1", TestHost.KEY, TestHost.LLM.url());
        GaiModelConfig fresh = TestHost.model("fresh", f1);
        TestHost.MODELS.add(fresh);
        assertEquals(1, ModelRegistryFactory.load("fresh").size());
        // The config now has two instances, and the refresh below rebuilds the whole registry from
        // it.
        fresh.setInstances(List.of(f1, TestHost.instance("f2", "m2", TestHost.KEY, TestHost.LLM.url())));
        // What the cache does a minute after a write.
        Field cache = ModelRegistryFactory.class.getDeclaredField("modelRegistryMap");
        // The cache is a private static field, so it is reached by reflection to refresh it
        // directly.
        cache.setAccessible(true);
        ((LoadingCache<String, ?>) cache.get(null)).refresh("fresh");
        assertEquals(2, ModelRegistryFactory.load("fresh").size());
    }
}
