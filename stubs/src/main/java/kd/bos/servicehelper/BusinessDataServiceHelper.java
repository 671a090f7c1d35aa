/*
 * Stands in for the host platform: business data held in memory. The host saves records of an entity (save); a load returns
 * the first record that matches every "=" filter.
 */
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final Map<String, List<DynamicObject>> ENTITIES = new ConcurrentHashMap<>();

    public static void save(String entityName, DynamicObject record) {
        ENTITIES.computeIfAbsent(entityName, e -> new CopyOnWriteArrayList<>()).add(record);
    }

    public static DynamicObject loadSingleFromCache(String entityName, String selectFields, QFilter[] filters) {
        for (DynamicObject record : ENTITIES.getOrDefault(entityName, List.of())) {
            boolean matches = true;
            for (QFilter filter : filters) {
                matches &= "=".equals(filter.getCP()) && Objects.equals(String.valueOf(record.get(filter.getProperty())), String.valueOf(filter.getValue()));
            }
            if (matches) {
                return record;
            }
        }
        return null;
    }
}
