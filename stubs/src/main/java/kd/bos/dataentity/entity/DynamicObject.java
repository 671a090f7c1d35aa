/*
 * Stands in for the host platform: one business record, its primary key and its named properties.
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

    private final Object pkValue;
    private final Map<String, Object> properties = new HashMap<>();

    public DynamicObject(Object pkValue) {
        this.pkValue = pkValue;
    }

    public Object getPkValue() {
        return pkValue;
    }

    public DynamicObject set(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Object get(String name) {
        return properties.get(name);
    }

    public String getString(String name) {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(getString(name));
    }

    public LocaleString getLocaleString(String name) {
        return new LocaleString(getString(name));
    }
}
