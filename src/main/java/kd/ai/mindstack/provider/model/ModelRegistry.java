/*
 * One way to build a model: its attributes, the name among them, and a factory that builds the
 * model from them.
 */
package kd.ai.mindstack.provider.model;

import java.util.Map;
import java.util.function.Function;

import kd.ai.mindstack.model.Model;

public class ModelRegistry {

    private final Map<String, Object> attributes;
    private final Function<Map<String, Object>, Model> factory;

    public ModelRegistry(Map<String, Object> attributes, Function<Map<String, Object>, Model> factory) {
        this.attributes = attributes;
        this.factory = factory;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public String getName() {
        return attributes == null ? null : (String) attributes.get("name");
    }

    public Model createModel() {
        return factory.apply(attributes);
    }
}
