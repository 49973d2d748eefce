/*
 * Holds named tags in a map under NBT type id 10; each method passes straight to that map, so put
 * returns the tag it replaced, or null for a new name.
 */
package ml.pluto7073.meteor.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map of names to tags.
 */
public record CompoundTag(Map<String, Tag> tags) implements Tag {

    /**
     * A LinkedHashMap keeps insertion order, so getAsString and visitors see the entries in the
     * order they were put.
     */
    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<Map.Entry<String, Tag>> entrySet() {
        return tags.entrySet();
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public String getAsString() {
        return tags.toString();
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitCompound(this);
    }
}
