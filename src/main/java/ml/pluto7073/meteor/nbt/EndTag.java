package ml.pluto7073.meteor.nbt;

/**
 * The empty tag: it ends a compound in NBT data, and stands for no value.
 */
public enum EndTag implements Tag {
    INSTANCE;

    @Override
    public byte getId() {
        return 0;
    }

    @Override
    public String getAsString() {
        // getAsString gives END, while toString, used when printing, gives EndTag.
        return "END";
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitEnd(this);
    }

    @Override
    public String toString() {
        return "EndTag";
    }
}
