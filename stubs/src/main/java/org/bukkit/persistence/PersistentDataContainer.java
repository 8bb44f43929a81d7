// Stand-in for the Paper/Bukkit server API (org.bukkit.persistence.PersistentDataContainer):
// values under namespaced keys.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        // The type is ignored and the value stored as given, where Bukkit converts it through the
        // type.
        values.put(key.toString(), value);
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        // A value of another kind gives null here, where Bukkit throws IllegalArgumentException.
        return type.cast(values.get(key.toString()));
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public PersistentDataContainer clone() {
        return deserialize(values);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PersistentDataContainer c && values.equals(c.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    public Map<String, Object> serialize() {
        return new LinkedHashMap<>(values);
    }

    public static PersistentDataContainer deserialize(Map<String, Object> map) {
        PersistentDataContainer container = new PersistentDataContainer();
        container.values.putAll(map);
        return container;
    }
}
