/*
 * Declares one callback for each of thirteen tag kinds, from strings and numbers through arrays,
 * lists and compounds to the end tag.
 */
package ml.pluto7073.meteor.nbt;

/**
 * Traverses through an NBT <code>Tag</code> object.
 */
public interface TagVisitor {
    void visitString(final StringTag tag);

    void visitByte(final ByteTag tag);

    void visitShort(final ShortTag tag);

    void visitInt(final IntTag tag);

    void visitLong(final LongTag tag);

    void visitFloat(final FloatTag tag);

    void visitDouble(final DoubleTag tag);

    void visitByteArray(final ByteArrayTag tag);

    void visitIntArray(final IntArrayTag tag);

    void visitLongArray(final LongArrayTag tag);

    void visitList(final ListTag tag);

    void visitCompound(final CompoundTag tag);

    /**
     * EndTag also serves as NbtOperator's empty value.
     */
    void visitEnd(final EndTag tag);
}
