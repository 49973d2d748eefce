/*
 * Wraps one long as an NBT tag with type id 4, the element type that LongArrayTag requires of its
 * entries.
 */
package ml.pluto7073.meteor.nbt;

public record LongTag(long value) implements NumericTag {

    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public byte getId() {
        return 4;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitLong(this);
    }
}
