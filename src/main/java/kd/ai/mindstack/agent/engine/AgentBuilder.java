/*
 * Builds an agent: a proxy implementing the agent interface and every tools interface. The model,
 * prompts and interrupt set here override the @Agent annotation's and the configuration's. Each
 * @Tool method of a tools interface becomes a ToolObject, kept when the filter accepts it, whose
 * action calls that method on the proxy.
 */
package kd.ai.mindstack.agent.engine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import kd.ai.mindstack.agent.lifecycle.interrupt.DefaultInterrupt;
import kd.ai.mindstack.agent.spec.SchemaGenerator;
import kd.ai.mindstack.agent.spec.ToolSpecBuilder;
import kd.ai.mindstack.agent.spec.annotation.P;
import kd.ai.mindstack.agent.spec.annotation.Tool;
import kd.ai.mindstack.agent.tool.ToolObject;
import kd.ai.mindstack.agent.tool.action.Action;
import kd.ai.mindstack.agent.tool.action.InvokeData;
import kd.ai.mindstack.exception.MindStackException;
import kd.ai.mindstack.utils.ValueStringifier;

/**
 * Every setter returns the builder, so calls chain, and build() can be called after any of them.
 */
public class AgentBuilder<T> {

    private final Class<T> agentType;
    /**
     * The agent type is always the first entry; each tools() call appends its type, and all of
     * them become interfaces of the proxy.
     */
    private final List<Class<?>> interfaces = new ArrayList<>();
    /**
     * Keyed by tool name, so a later tool with the same name replaces the earlier one while
     * keeping its place in iteration order, which is the order the model sees the tool specs.
     */
    private final Map<String, ToolObject> tools = new LinkedHashMap<>();
    /**
     * model, system and user stay null unless set; AgentProxy treats null or blank as a fall back
     * to the configuration's chat model or the annotation's templates.
     */
    private String model;
    private String system;
    private String user;
    /**
     * May stay null; it is handed to the AgentContext as it is.
     */
    private DefaultInterrupt interrupt;

    public AgentBuilder(Class<T> agentType) {
        this.agentType = agentType;
        interfaces.add(agentType);
    }

    public AgentBuilder<T> model(String model) {
        this.model = model;
        return this;
    }

    public AgentBuilder<T> system(String system) {
        this.system = system;
        return this;
    }

    public AgentBuilder<T> user(String user) {
        this.user = user;
        return this;
    }

    public AgentBuilder<T> interrupt(DefaultInterrupt interrupt) {
        this.interrupt = interrupt;
        return this;
    }

    public AgentBuilder<T> tools(Class<?> toolType, Predicate<ToolObject> filter) {
        // The type is added to the proxy's interfaces even when the filter rejects every one of
        // its tools.
        interfaces.add(toolType);
        // getMethods lists public methods, inherited ones included; any without @Tool are skipped.
        for (Method method : toolType.getMethods()) {
            Tool tool = method.getAnnotation(Tool.class);
            if (tool == null) {
                continue;
            }
            // A multi-line description array is joined into one text with newlines.
            ToolSpecBuilder spec = new ToolSpecBuilder(tool.name(), String.join("\n", tool.description()));
            Parameter[] params = method.getParameters();
            for (int i = 0; i < params.length; i++) {
                // Each parameter is named by paramName, the same rule MethodAction uses to read
                // the arguments back, so the spec's names and the lookup keys always agree; the
                // schema type comes from the Java type, and the description from the matching @P
                // or is empty.
                spec.addParameter(paramName(tool.input(), params, i),
                        (String) SchemaGenerator.genFunctionSchemaMap(params[i].getType()).get("type"),
                        i < tool.input().length ? tool.input()[i].description() : "", true);
            }
            ToolObject toolObject = ToolObject.create(spec.build(), new MethodAction(tool, method));
            // The filter sees the finished ToolObject, spec included, and a rejected tool is just
            // not stored.
            if (filter.test(toolObject)) {
                tools.put(tool.name(), toolObject);
            }
        }
        return this;
    }

    public T build() {
        // Checked here rather than in the constructor, so the builder can be set up fully before
        // the type is rejected.
        if (!agentType.isInterface()) {
            throw new MindStackException("Agent type must be an interface: " + agentType.getName());
        }
        AgentProxy handler = new AgentProxy(model, system, user, tools, new AgentContext(interrupt));
        // The proxy is defined in the agent type's class loader, so every tools interface must be
        // visible from that loader, as Proxy requires.
        return agentType.cast(Proxy.newProxyInstance(agentType.getClassLoader(), interfaces.toArray(new Class<?>[0]), handler));
    }

    /**
     * Parameter i is named by the i-th @P, else by its reflected name.
     */
    static String paramName(P[] inputs, Parameter[] params, int i) {
        // For example, plan(String city) with one @P named "city" gives "city" for i = 0; past the
        // last @P the reflected name is used, which is only the source name when parameter names
        // are kept at compile time.
        return i < inputs.length ? inputs[i].name() : params[i].getName();
    }

    /**
     * Calls a @Tool method on the agent's proxy with the arguments taken by @P name.
     */
    private static final class MethodAction implements Action {

        private final Tool tool;
        private final Method method;

        private MethodAction(Tool tool, Method method) {
            this.tool = tool;
            this.method = method;
        }

        @Override
        public String getName() {
            return tool.name();
        }

        @Override
        public InvokeData invoke(Object proxy, InvokeData data, AgentContext context) {
            Parameter[] params = method.getParameters();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                // Arguments are looked up by the same names the tool spec declared, so the keys in
                // the model's JSON must match them.
                Object value = data.getAll().get(paramName(tool.input(), params, i));
                // Stringifying and then parsing turns the parsed JSON value into the declared
                // parameter type.
                args[i] = ValueStringifier.parse(ValueStringifier.stringify(value), params[i].getType());
            }
            try {
                // invokeDefault runs the interface's own body on the proxy, so a @Tool method must
                // be a default method; a non-default one makes invokeDefault throw
                // IllegalArgumentException, which passes through the first catch.
                return InvokeData.fromResult(InvocationHandler.invokeDefault(proxy, method, args), method.getReturnType());
            } catch (RuntimeException e) {
                throw e;
            } catch (Throwable e) {
                throw new MindStackException("Tool " + tool.name() + " failed: " + e.getMessage(), e);
            }
        }
    }
}
