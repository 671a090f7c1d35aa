/*
 * Strategy for one tool type: parse expands a definition into operations, and afterParse lets an
 * implementation enrich each operation using the client; by default it returns the operation
 * unchanged.
 */
package kd.ai.mindstack.provider.tool.impl.parser;

import java.util.List;

import kd.ai.mindstack.provider.tool.impl.client.GaiToolClient;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolOperation;

public interface ToolDataParser {

    List<GaiToolOperation> parse(GaiToolDefinition definition);

    default GaiToolOperation afterParse(GaiToolOperation operation, GaiToolClient client) {
        return operation;
    }
}
