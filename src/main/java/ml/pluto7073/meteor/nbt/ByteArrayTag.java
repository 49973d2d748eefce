package ml.pluto7073.meteor.nbt;

/**
 * An array of {@code byte} values, held as {@link ByteTag}s.
 */
public class ByteArrayTag extends ListBackedTag<ByteTag> {

    @Override
    public byte getElementType() {
        // Byte's id, so only ByteTags can be added to this array.
        return 1;
    }

    @Override
    public byte getId() {
        return 7;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitByteArray(this);
    }
}
