// Stand-in for the Paper/Bukkit server API (org.bukkit.persistence.PersistentDataType): the kind
// of a stored value.
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) {
        this.complexType = complexType;
    }

    /** The value if it is of this kind, else null. */
    C cast(Object value) {
        return complexType.isInstance(value) ? complexType.cast(value) : null;
    }
}
