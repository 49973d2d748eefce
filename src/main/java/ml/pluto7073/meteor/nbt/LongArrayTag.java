package ml.pluto7073.meteor.nbt;

/**
 * An array of {@code long} values, held as {@link LongTag}s.
 */
public class LongArrayTag extends ListBackedTag<LongTag> {

    @Override
    public byte getElementType() {
        // Long's id, so only LongTags can be added to this array.
        return 4;
    }

    @Override
    public byte getId() {
        return 12;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitLongArray(this);
    }
}
