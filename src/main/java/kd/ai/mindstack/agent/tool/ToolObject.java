/*
 * A tool an agent can call: its spec, shown to the model, and the action that runs it.
 */
package kd.ai.mindstack.agent.tool;

import kd.ai.mindstack.agent.spec.ToolSpec;
import kd.ai.mindstack.agent.tool.action.Action;

public class ToolObject {

    private final ToolSpec spec;
    private final Action action;

    private ToolObject(ToolSpec spec, Action action) {
        this.spec = spec;
        this.action = action;
    }

    public static ToolObject create(ToolSpec spec, Action action) {
        return new ToolObject(spec, action);
    }

    public ToolSpec getSpec() {
        return spec;
    }

    public Action getAction() {
        return action;
    }
}
