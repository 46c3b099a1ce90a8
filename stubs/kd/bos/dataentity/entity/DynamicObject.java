// Stand-in for the host platform: a data entity as a map of values; dotted paths read through references.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.BasedataEntityType;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject(DynamicObject source) {
        this(source.entityName);
        values.putAll(source.values);
        // entry rows: a list of their own
        values.replaceAll((name, value) -> value instanceof List ? new ArrayList<>((List<?>) value) : value);
    }

    public BasedataEntityType getDataEntityType() {
        return BasedataEntityType.get(entityName);
    }

    public Object get(String path) {
        String[] parts = path.split("\\.", 2);
        Object value = values.get(parts[0]);
        return parts.length == 1 || value == null ? value : ((DynamicObject) value).get(parts[1]);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    @SuppressWarnings("unchecked")
    public List<DynamicObject> getDynamicObjectCollection(String name) {
        // The platform returns a DynamicObjectCollection here; this stub returns a plain list,
        // which it creates and stores the first time the name is read.
        return (List<DynamicObject>) values.computeIfAbsent(name, key -> new ArrayList<>());
    }
}
