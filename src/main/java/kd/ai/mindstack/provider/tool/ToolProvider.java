/*
 * Supplies the tool objects registered under a tool code.
 */
package kd.ai.mindstack.provider.tool;

import java.util.List;

import kd.ai.mindstack.agent.tool.ToolObject;

public interface ToolProvider {

    List<ToolObject> getTool(String identify);

    boolean hasTool(String identify);

    int size();
}
