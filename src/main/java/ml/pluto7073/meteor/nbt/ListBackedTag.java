package ml.pluto7073.meteor.nbt;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link CollectionTag} kept in a list. It holds tags of its element type only,
 * and takes a tag of any type while that type is End's.
 * @param <T> the type of {@link Tag} in this collection
 */
abstract class ListBackedTag<T extends Tag> extends CollectionTag<T> {

    private final List<T> tags = new ArrayList<>();

    @Override
    public T get(int index) {
        return tags.get(index);
    }

    @Override
    public int size() {
        return tags.size();
    }

    @Override
    public T set(int index, T element) {
        // The old tag is read first, so a bad index throws before the type is checked.
        T old = get(index);
        // set and add turn the false from setTag and addTag into an exception; nothing has changed
        // by then.
        if (!setTag(index, element)) throw wrongType(element);
        return old;
    }

    @Override
    public void add(int index, T element) {
        if (!addTag(index, element)) throw wrongType(element);
    }

    @Override
    public T remove(int index) {
        return tags.remove(index);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setTag(int index, Tag tag) {
        // On a type mismatch the list is left unchanged.
        if (!canHold(tag)) return false;
        tags.set(index, (T) tag);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean addTag(int index, Tag tag) {
        if (!canHold(tag)) return false;
        tags.add(index, (T) tag);
        return true;
    }

    @Override
    public String getAsString() {
        return tags.toString();
    }

    private boolean canHold(Tag tag) {
        // An End element type accepts any tag. ListTag reports End only while it is empty, so its
        // first tag sets the type.
        return getElementType() == EndTag.INSTANCE.getId() || tag.getId() == getElementType();
    }

    private UnsupportedOperationException wrongType(Tag tag) {
        return new UnsupportedOperationException("Tag of type " + tag.getId() + " in a list of type " + getElementType());
    }
}
