/*
 * The data of a tool call: the arguments by name going in, or the result coming out.
 */
package kd.ai.mindstack.agent.tool.action;

import java.util.HashMap;
import java.util.Map;

import kd.ai.mindstack.exception.MindStackException;

import org.apache.commons.lang3.ClassUtils;

public class InvokeData {

    private final Map<String, Object> data;
    private Object result;

    public InvokeData(Map<String, Object> data) {
        this.data = data != null ? data : new HashMap<>();
    }

    /**
     * The result must be null or an instance of the declared type (a primitive type accepts its
     * wrapper).
     */
    public static InvokeData fromResult(Object result, Class<?> type) {
        if (result != null && !ClassUtils.primitiveToWrapper(type).isInstance(result)) {
            throw new MindStackException("Tool result " + result.getClass().getName() + " is not a " + type.getName());
        }
        InvokeData invokeData = new InvokeData(null);
        invokeData.result = result;
        return invokeData;
    }

    public Map<String, Object> getAll() {
        return data;
    }

    public Object getResult() {
        return result;
    }
}
