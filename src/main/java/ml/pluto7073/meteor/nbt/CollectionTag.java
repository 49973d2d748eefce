package ml.pluto7073.meteor.nbt;

import java.util.AbstractList;

/**
 * Base for list-like NBT tags.
 * @param <T> the type of {@link Tag} in this collection
 */
public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {

    /**
     * These are abstract so subclasses make the list modifiable; AbstractList's own versions throw
     * UnsupportedOperationException.
     */
    @Override
    public abstract T set(int index, T element);

    @Override
    public abstract void add(int index, T element);

    @Override
    public abstract T remove(int index);

    /**
     * Unsafely overrides a tag
     * @param index the index to set the tag
     * @param tag the tag to set
     * @return if the tag was set properly
     */
    public abstract boolean setTag(int index, Tag tag);

    /**
     * Unsafely inserts a tag
     * @param index the index to add the tag
     * @param tag the tag to add
     * @return if the tag was added properly
     */
    public abstract boolean addTag(int index, Tag tag);

    /**
     * Subclasses report the type of their elements as a byte.
     */
    public abstract byte getElementType();
}
