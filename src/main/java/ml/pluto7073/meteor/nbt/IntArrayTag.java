package ml.pluto7073.meteor.nbt;

/**
 * An array of {@code int} values, held as {@link IntTag}s.
 */
public class IntArrayTag extends ListBackedTag<IntTag> {

    @Override
    public byte getElementType() {
        // Int's id, so addTag refuses every tag but an IntTag.
        return 3;
    }

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitIntArray(this);
    }
}
