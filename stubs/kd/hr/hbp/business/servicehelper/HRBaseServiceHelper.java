// Stand-in for the host platform: the data store, entities by name in memory; a new object gets a Long id on save.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORE = new HashMap<>();
    private static long lastId = 100000L;
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    /** Copies of the stored objects that pass every filter; all fields are loaded. */
    public DynamicObject[] load(String fields, QFilter[] filters) {
        return table().values().stream().filter(obj -> Arrays.stream(filters).allMatch(filter -> filter.test(obj)))
                .map(DynamicObject::new).toArray(DynamicObject[]::new);
    }

    public DynamicObject[] save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            if (obj.getLong("id") == 0L) {
                obj.set("id", ++lastId);
            }
            table().put(obj.getLong("id"), new DynamicObject(obj));
        }
        return objs;
    }

    public void deleteByFilter(QFilter[] filters) {
        table().values().removeIf(obj -> Arrays.stream(filters).allMatch(filter -> filter.test(obj)));
    }

    private Map<Long, DynamicObject> table() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }
}
