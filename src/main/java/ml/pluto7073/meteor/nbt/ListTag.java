package ml.pluto7073.meteor.nbt;

/**
 * A list of tags of one type; its element type is that of its first tag, End's while it is empty.
 */
public class ListTag extends ListBackedTag<Tag> {

    @Override
    public byte getElementType() {
        // The type follows the first tag, so a list emptied by remove can take a new type.
        return isEmpty() ? EndTag.INSTANCE.getId() : get(0).getId();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitList(this);
    }
}
