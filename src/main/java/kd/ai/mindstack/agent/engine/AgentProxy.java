/*
 * The handler behind a built agent. An @Agent method renders its prompts, then asks the model
 * until it answers without calling tools, running the tools it asks for in between, within the
 * configured limits of model calls and tool calls. Default methods run as themselves, and Object's
 * methods answer for the proxy.
 */
package kd.ai.mindstack.agent.engine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ai.mindstack.agent.prompt.Prompt;
import kd.ai.mindstack.agent.prompt.var.MapVarProvider;
import kd.ai.mindstack.agent.spec.ToolSpec;
import kd.ai.mindstack.agent.spec.annotation.Agent;
import kd.ai.mindstack.agent.tool.ToolObject;
import kd.ai.mindstack.agent.tool.action.InvokeData;
import kd.ai.mindstack.config.DefaultConfiguration;
import kd.ai.mindstack.data.message.AIMessage;
import kd.ai.mindstack.data.message.Message;
import kd.ai.mindstack.data.message.SystemMessage;
import kd.ai.mindstack.data.message.ToolMessage;
import kd.ai.mindstack.data.message.UserMessage;
import kd.ai.mindstack.exception.MindStackException;
import kd.ai.mindstack.model.Model;
import kd.ai.mindstack.model.chat.ChatOptions;
import kd.ai.mindstack.utils.JsonUtil;
import kd.ai.mindstack.utils.StringUtil;
import kd.ai.mindstack.utils.ValueStringifier;

final class AgentProxy implements InvocationHandler {

    /**
     * Builder values that may be null or blank; run chooses the fallback anew on each call.
     */
    private final String model;
    private final String system;
    private final String user;
    private final Map<String, ToolObject> tools;
    /**
     * Package-visible so AgentContext.ofAgent can read it from the proxy's handler.
     */
    final AgentContext context;

    AgentProxy(String model, String system, String user, Map<String, ToolObject> tools, AgentContext context) {
        this.model = model;
        this.system = system;
        this.user = user;
        this.tools = tools;
        this.context = context;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Proxy routes only equals, hashCode and toString here, so the default arm is toString,
        // e.g. "Agent@1b6d3586"; equality and hash are by identity.
        if (method.getDeclaringClass() == Object.class) {
            return switch (method.getName()) {
                case "equals" -> proxy == args[0];
                case "hashCode" -> System.identityHashCode(proxy);
                default -> "Agent@" + Integer.toHexString(System.identityHashCode(proxy));
            };
        }
        // A default method calling an @Agent method of the same interface re-enters this handler
        // through the proxy.
        if (method.isDefault()) {
            return InvocationHandler.invokeDefault(proxy, method, args);
        }
        Agent agent = method.getAnnotation(Agent.class);
        if (agent == null) {
            throw new MindStackException("Not an @Agent method: " + method.getName());
        }
        return run(proxy, method, agent, args);
    }

    private Object run(Object proxy, Method method, Agent agent, Object[] args) {
        // Read on every call, so limits and model settings take effect without rebuilding the
        // agent.
        DefaultConfiguration config = DefaultConfiguration.get();
        MapVarProvider vars = new MapVarProvider();
        Parameter[] params = method.getParameters();
        for (int i = 0; i < params.length; i++) {
            // Variables use the same names as the @P inputs, so {{city}} in "Plan a day in
            // {{city}}" renders to "Plan a day in Lisbon".
            vars.put(AgentBuilder.paramName(agent.input(), params, i), args[i]);
        }
        List<Message> messages = new ArrayList<>();
        String systemText = render(StringUtil.isNullOrBlank(system) ? agent.system().value() : system, vars);
        // A system template that renders blank adds no system message, and the conversation starts
        // with the user message.
        if (!systemText.isBlank()) {
            messages.add(new SystemMessage(systemText));
        }
        messages.add(new UserMessage(render(StringUtil.isNullOrBlank(user) ? agent.user().value() : user, vars)));

        // The builder's model wins; otherwise the configuration's chat model is used.
        Model chatModel = config.modelProvider().getOrCreateModel(StringUtil.isNullOrBlank(model) ? config.chatModel() : model);
        ChatOptions options = config.createChatOptions();
        List<ToolSpec> toolSpecs = tools.values().stream().map(ToolObject::getSpec).collect(Collectors.toList());
        // Counted across all steps of one call, not per step.
        int toolCalls = 0;
        // Each step is one model call; with a limit of 3, three replies that all ask for tools end
        // in the exception below.
        for (int step = 0; step < config.reasoningMaxSteps(); step++) {
            AIMessage reply = chatModel.chat(messages, toolSpecs, options);
            if (reply.getToolCalls().isEmpty()) {
                return convert(reply, method.getReturnType());
            }
            // The reply asking for tools goes in before the tool results, so each ToolMessage
            // follows the call it answers.
            messages.add(reply);
            for (AIMessage.ToolCall call : reply.getToolCalls()) {
                // Pre-increment checks before running: with a limit of 5, the sixth call throws
                // without being run.
                if (++toolCalls > config.maxToolCalls()) {
                    throw new MindStackException("More than " + config.maxToolCalls() + " tool calls");
                }
                ToolObject tool = tools.get(call.getName());
                // Names the model invents, and tools the filter rejected, both end here.
                if (tool == null) {
                    throw new MindStackException("Unknown tool: " + call.getName());
                }
                // The proxy is passed so the tool runs as a default method of this same agent.
                InvokeData result = tool.getAction().invoke(proxy, new InvokeData(JsonUtil.parseObject(call.getArguments())), context);
                // The result is stringified and tied to the call by its id.
                messages.add(new ToolMessage(call.getId(), ValueStringifier.stringify(result.getResult())));
            }
        }
        throw new MindStackException("More than " + config.reasoningMaxSteps() + " reasoning steps");
    }

    private static String render(String template, MapVarProvider vars) {
        return new Prompt(template, vars, null, null).render();
    }

    private static Object convert(AIMessage reply, Class<?> type) {
        // Checked first, so a return type of AIMessage (as plan has) or Object gets the whole
        // reply; String or another type is parsed from the reply's text.
        if (type.isInstance(reply)) {
            return reply;
        }
        if (type == void.class || type == Void.class) {
            return null;
        }
        return ValueStringifier.parse(reply.getText(), type);
    }
}
