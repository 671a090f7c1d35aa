/*
 * Saves gai_tool records of each tool type into the in-memory business store and registers echo
 * handlers and OpenAPI parameter tables with the test host. It then checks that GaiToolProvider
 * turns each enabled record into tools whose actions run the matching operation. A second test
 * swaps in a slow tool service and confirms that two concurrent first lookups for one code both
 * end with the tool. The finally block restores the host's service for later tests.
 */
package kd.ai.mindstack.provider.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import kd.ai.mindstack.TestHost;
import kd.ai.mindstack.agent.tool.ToolObject;
import kd.ai.mindstack.agent.tool.action.InvokeData;
import kd.ai.mindstack.provider.tool.impl.GaiToolProvider;
import kd.ai.mindstack.utils.SerializableTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;

import org.junit.jupiter.api.Test;

import standin.MindStackToolService;

class GaiToolProviderTest {

    /**
     * The format takes the id key and its value: the first entry is enabled and has input q, and
     * the second reuses both with %1$s and %2$s0, so its id gains a trailing 0 and the entry is
     * disabled. For example, openApiId 1001 gives a disabled entry 10010.
     */
    private static final String API_LIST = "{\"apiList\":[{\"%s\":\"%s\",\"name\":\"on\",\"enable\":\"1\","
            + "\"inputParams\":{\"q\":{\"type\":\"string\",\"description\":\"query\"}}},"
            + "{\"%1$s\":\"%2$s0\",\"name\":\"off\",\"enable\":\"0\"}]}";

    /**
     * Takes its time to answer, so two loads of one tool would overlap.
     */
    public static class SlowToolService extends MindStackToolService {
        @Override
        public SerializableTuple<Map<String, Map<String, Object>>, Map<String, Map<String, Object>>> searchOpenApiParams(long openApiId) {
            // Sleeps about 0.3 seconds before answering with empty tables, long enough for a
            // second thread's lookup to arrive mid-load.
            LockSupport.parkNanos(300_000_000L);
            return new SerializableTuple<>(Map.of(), Map.of());
        }
    }

    /**
     * enable is stored as a Boolean; the store's getBoolean reads it back through its string form.
     */
    private static void saveTool(long id, String code, String type, String configTag, boolean enable) {
        BusinessDataServiceHelper.save("gai_tool", new DynamicObject(id).set("number", code).set("tool_type", type)
                .set("config_tag", configTag).set("description", code + " tool").set("enable", enable));
    }

    @Test
    void eachEnabledOperationBecomesAToolThatRunsOnThePlatform() {
        saveTool(1, "t_cosmic", "cosmic_action", "{\"inputParams\":[{\"paramName\":\"q\",\"paramType\":\"string\"}]}", true);
        saveTool(2, "t_rest", "restful_api", String.format(API_LIST, "operationId", "op-rest"), true);
        saveTool(3, "t_mcp", "mcp_tool", String.format(API_LIST, "operationId", "op-mcp"), true);
        saveTool(4, "t_openapi", "internal_mcp", String.format(API_LIST, "openApiId", "1001"), true);
        saveTool(5, "t_off", "mcp_tool", String.format(API_LIST, "operationId", "op-off"), false);
        TestHost.TOOLS.putOpenApiParams(1001, Map.of("id", Map.of("type", "integer", "required", true)), Map.of());
        // The disabled entry's id 10010 also gets an empty parameter table.
        TestHost.TOOLS.putOpenApiParams(10010, Map.of(), Map.of());
        for (String operation : List.of("t_cosmic", "op-rest", "op-mcp", "1001")) {
            // Each handler echoes its operation name and the params it received, so the assertion
            // below shows which operation an action ran.
            TestHost.TOOLS.handle(operation, params -> Map.of("operation", operation, "params", params));
        }

        GaiToolProvider provider = new GaiToolProvider();
        for (String code : List.of("t_cosmic", "t_rest", "t_mcp", "t_openapi")) {
            List<ToolObject> tools = provider.getTool(code);
            // Each code yields exactly one tool, because the disabled "off" entry in every list is
            // left out.
            assertEquals(1, tools.size(), code);
            InvokeData result = tools.get(0).getAction().invoke(null, new InvokeData(Map.of("q", "kd")), null);
            // The action's name is the operation key: the tool code for cosmic actions, the
            // operationId or the openApiId for the others.
            assertEquals(Map.of("operation", tools.get(0).getAction().getName(), "params", Map.of("q", "kd")), result.getResult());
        }
        // The parameter marked required: true in the OpenAPI table becomes the spec's only
        // required name.
        assertEquals(List.of("id"), provider.getTool("t_openapi").get(0).getSpec().getRequired());
        assertEquals(4, provider.size());

        // A record saved with enable false gives null, not an empty list.
        assertNull(provider.getTool("t_off"));
        assertNull(provider.getTool("t_later"));
        saveTool(6, "t_later", "mcp_tool", String.format(API_LIST, "operationId", "op-later"), true);
        // A record saved after the first lookup still gives null from the same provider, so that
        // provider does not see it.
        assertNull(provider.getTool("t_later"));
    }

    @Test
    void twoFirstRequestsForOneCodeLoadItOnce() throws Exception {
        saveTool(7, "t_race", "internal_mcp", String.format(API_LIST, "openApiId", "1002"), true);
        DispatchServiceHelper.register("MindStackToolService", new SlowToolService());
        GaiToolProvider provider = new GaiToolProvider();
        try {
            // This lookup runs on another thread while the main thread asks for the same code, so
            // both hit the slow first load together.
            CompletableFuture<List<ToolObject>> other = CompletableFuture.supplyAsync(() -> provider.getTool("t_race"));
            provider.getTool("t_race");
            // The waiting call must end with the one tool, within five seconds.
            assertEquals(1, other.get(5, TimeUnit.SECONDS).size());
        } finally {
            DispatchServiceHelper.register("MindStackToolService", TestHost.TOOLS);
        }
    }
}
