/*
 * Adapts one tool operation to the agent's Action interface. invoke passes the call's arguments,
 * together with the stored definition and operation id, to GaiToolClient.executeTool and wraps the
 * parsed response map back into InvokeData. All fields are fixed at construction.
 */
package kd.ai.mindstack.provider.tool.impl.action;

import java.util.HashMap;
import java.util.Map;

import kd.ai.mindstack.agent.engine.AgentContext;
import kd.ai.mindstack.agent.tool.action.Action;
import kd.ai.mindstack.agent.tool.action.InvokeData;
import kd.ai.mindstack.provider.tool.impl.client.GaiToolClient;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolType;

public class GaiToolAction implements Action {

    private final GaiToolDefinition definition;
    private final GaiToolType toolType;
    private final String operationId;
    private final GaiToolClient client;

    public GaiToolAction(GaiToolDefinition definition, GaiToolType toolType,
            String operationId, GaiToolClient client) {
        this.definition = definition;
        this.toolType = toolType;
        this.operationId = operationId;
        this.client = client;
    }

    /**
     * The action name is the operation id, the same id sent to executeTool.
     */
    @Override
    public String getName() {
        return operationId;
    }

    /**
     * Client failures surface here as the RuntimeException thrown by executeTool.
     */
    @Override
    public InvokeData invoke(Object proxy, InvokeData data, AgentContext context) {
        Map<String, Object> requestParams = buildRequestParams(data);
        Map<String, Object> result = client.executeTool(definition, operationId, requestParams);
        return InvokeData.fromResult(result, Map.class);
    }

    /**
     * Shallow-copies every argument into a fresh HashMap, which is what the client receives.
     */
    private Map<String, Object> buildRequestParams(InvokeData data) {
        return new HashMap<>(data.getAll());
    }
}
