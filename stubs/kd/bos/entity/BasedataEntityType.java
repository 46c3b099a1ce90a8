// Stand-in for the host platform: business-entity metadata, registered by number with its property names.
package kd.bos.entity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class BasedataEntityType {
    private static final Map<String, BasedataEntityType> TYPES = new HashMap<>();
    private final String number;
    private final String name;
    private final Set<String> properties;

    private BasedataEntityType(String number, String name, String properties) {
        this.number = number;
        this.name = name;
        this.properties = new HashSet<>(Arrays.asList(properties.split(",")));
    }

    /** properties: comma-separated names */
    public static void register(String number, String name, String properties) {
        TYPES.put(number, new BasedataEntityType(number, name, properties));
    }

    public static BasedataEntityType get(String number) {
        BasedataEntityType type = TYPES.get(number);
        if (type == null) {
            throw new IllegalArgumentException("No metadata for entity " + number);
        }
        return type;
    }

    public String getProperty(String property) {
        // The platform returns a property object here; this stub returns the name itself, or null
        // when the name was not registered.
        return properties.contains(property) ? property : null;
    }

    /** A reference to this business entity: id and number are its number. */
    public DynamicObject newReference() {
        DynamicObject reference = new DynamicObject("bos_entityobject");
        reference.set("id", number);
        reference.set("number", number);
        reference.set("name", name);
        return reference;
    }
}
