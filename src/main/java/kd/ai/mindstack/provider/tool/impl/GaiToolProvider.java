/*
 * Resolves tool codes to lists of ToolObject. On the first request for a code it fetches a
 * definition through GaiToolClient, parses it into operations with a type-specific parser, and
 * registers one ToolObject per enabled operation. Results are cached in toolsMap, and codes that
 * yield nothing are added to blackTools so later lookups return null without querying again.
 */
package kd.ai.mindstack.provider.tool.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.ai.mindstack.agent.spec.ToolSpec;
import kd.ai.mindstack.agent.tool.ToolObject;
import kd.ai.mindstack.provider.tool.ToolProvider;
import kd.ai.mindstack.provider.tool.impl.action.GaiToolAction;
import kd.ai.mindstack.provider.tool.impl.client.GaiToolClient;
import kd.ai.mindstack.provider.tool.impl.converter.GaiToolSpecConverter;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolOperation;
import kd.ai.mindstack.provider.tool.impl.parser.ToolDataParser;
import kd.ai.mindstack.provider.tool.impl.parser.ToolDataParserFactory;

/**
 * Gai工具提供者
 *
 */
public class GaiToolProvider implements ToolProvider {

    private final GaiToolClient client;
    /**
     * 缓存工具数据，key为工具code
     */
    private final Map<String, List<ToolObject>> toolsMap = new ConcurrentHashMap<>();
    /**
     * 工具黑名单，元素为工具code
     */
    private final Set<String> blackTools = ConcurrentHashMap.newKeySet();

    public GaiToolProvider() {
        this.client = new GaiToolClient();
    }

    @Override
    public synchronized List<ToolObject> getTool(String identify) {
        // Null and blacklisted codes return null at once; a blacklisted code stays so for the life
        // of this provider, since nothing removes it. The method is synchronized, so a code is
        // loaded once and no caller sees its list while it is being filled.
        if (identify == null || blackTools.contains(identify)) {
            return null;
        }
        List<ToolObject> toolObject = toolsMap.get(identify);
        // On a miss the tool is loaded and the map read again; a load failure throws out of here
        // before the code can be blacklisted.
        if (toolObject == null) {
            loadTool(identify);
            toolObject = toolsMap.get(identify);
        }
        // Reached when no definition exists or every operation is disabled; for example, a
        // definition whose two operations are both disabled registers nothing.
        if (toolObject == null) {
            blackTools.add(identify);
        }
        return toolObject;
    }

    @Override
    public boolean hasTool(String identify) {
        return getTool(identify) != null;
    }

    @Override
    public int size() {
        // Counts tool codes, not the ToolObjects under them.
        return toolsMap.size();
    }

    private void loadTool(String toolCode) {
        try {
            Optional<GaiToolDefinition> definitionOptional =
                    client.queryToolDefinition(toolCode);
            if (!definitionOptional.isPresent()) {
                return;
            }
            GaiToolDefinition definition = definitionOptional.get();

            // 解析
            ToolDataParser parser =
                    ToolDataParserFactory.getParser(definition.getType());
            List<GaiToolOperation> operations =
                    parser.parse(definition);

            // afterParse runs on every operation, with the client, before any is registered,
            // including ones that will then be skipped as disabled.
            for (GaiToolOperation operation : operations) {
                parser.afterParse(operation, client);
            }

            for (GaiToolOperation operation : operations) {
                if (!operation.isEnable()) {
                    continue;
                }
                // 注册
                registerTool(definition, operation);
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to load tool: " + toolCode, e);
        }
    }

    private void registerTool(GaiToolDefinition definition,
                              GaiToolOperation operation) {
        ToolSpec spec =
                GaiToolSpecConverter.toToolSpec(operation);

        GaiToolAction action =
                new GaiToolAction(definition, operation.getType(), operation.getOperationId(), client);
        ToolObject toolObject =
                ToolObject.create(spec, action);
        // Entries are keyed by the definition's code, which getTool then reads back under the
        // requested identify.
        toolsMap.computeIfAbsent(definition.getCode(),
                        s -> new ArrayList<>())
                .add(toolObject);
    }
}
