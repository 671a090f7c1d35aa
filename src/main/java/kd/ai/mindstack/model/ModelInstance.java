/*
 * One deployment a model can run on: its endpoint, the model name there, and how to authenticate.
 * ModelRegistryFactory flattens its declared fields, spreading attributes, into the registry's
 * attributes.
 */
package kd.ai.mindstack.model;

import java.io.Serializable;
import java.util.Map;

public class ModelInstance implements Serializable {

    private String name;

    private String model;

    private String baseUrl;

    private String secretKey;

    private String authType;

    private Map<String, Object> attributes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
