/*
 * Sets up the shared test host once per JVM, in its static block. It starts an LlmServer created
 * with port 0 and KEY, fills the model list and registers the services by name with
 * DispatchServiceHelper. The same MODELS list object is handed to MindStackModelService, so models
 * that tests add later, such as "fresh" and "looping", are found through it. Tests read GAI,
 * PROMPTS and TOOLS to see what the code under test sent. Setup runs on class initialization, so a
 * test touches TestHost.LLM before dispatching anything.
 */
package kd.ai.mindstack;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import kd.ai.mindstack.model.GaiModelConfig;
import kd.ai.mindstack.model.ModelInstance;
import kd.bos.servicehelper.DispatchServiceHelper;
import standin.GaiService;
import standin.LlmServer;
import standin.MindStackAuthService;
import standin.MindStackModelService;
import standin.MindStackPromptService;
import standin.MindStackToolService;

/**
 * Plays the host for the tests: one LlmServer and the AI app stand-ins, registered once. Model
 * "duo" has two instances (models m1 and m2, the second with auth type BAIDU); model "refused"
 * sends a wrong key.
 */
public final class TestHost {

    public static final String KEY = "test-key";
    public static final LlmServer LLM;
    public static final List<GaiModelConfig> MODELS = new ArrayList<>();
    public static final GaiService GAI = new GaiService();
    public static final MindStackPromptService PROMPTS = new MindStackPromptService();
    public static final MindStackToolService TOOLS = new MindStackToolService();

    static {
        try {
            // The server is built first because every instance's base URL comes from LLM.url(). A
            // static initializer cannot throw a checked exception, so an IOException is rethrown
            // as UncheckedIOException.
            LLM = new LlmServer(0, KEY);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModelInstance baidu = instance("i2", "m2", KEY, LLM.url());
        // This replaces the APIKEY auth type that instance() sets, so the two instances of "duo"
        // differ in auth type.
        baidu.setAuthType("BAIDU");
        MODELS.add(model("duo", instance("i1", "m1", KEY, LLM.url()), baidu));
        // This uses the same server and model as duo's first instance, but with a secret key other
        // than KEY; GaiModelTest expects its chat to fail with 401.
        MODELS.add(model("refused", instance("r1", "m1", "wrong-key", LLM.url())));
        // Services are registered only after MODELS is filled.
        DispatchServiceHelper.register("GaiService", GAI);
        DispatchServiceHelper.register("MindStackAuthService", new MindStackAuthService());
        DispatchServiceHelper.register("MindStackModelService", new MindStackModelService(MODELS));
        DispatchServiceHelper.register("MindStackPromptService", PROMPTS);
        DispatchServiceHelper.register("MindStackToolService", TOOLS);
    }

    private TestHost() {
    }

    /**
     * Every instance built here gets APIKEY auth; a caller that needs another type sets it
     * afterward.
     */
    public static ModelInstance instance(String name, String model, String secretKey, String baseUrl) {
        ModelInstance instance = new ModelInstance();
        instance.setName(name);
        instance.setModel(model);
        instance.setSecretKey(secretKey);
        instance.setBaseUrl(baseUrl);
        instance.setAuthType("APIKEY");
        return instance;
    }

    /**
     * List.of gives an unmodifiable list, so changing a model's instances means calling
     * setInstances with a new list, as GaiModelTest does.
     */
    public static GaiModelConfig model(String number, ModelInstance... instances) {
        GaiModelConfig config = new GaiModelConfig();
        config.setModelNumber(number);
        config.setInstances(List.of(instances));
        return config;
    }
}
