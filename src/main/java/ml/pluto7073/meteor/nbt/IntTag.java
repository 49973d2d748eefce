/*
 * Wraps one int as an NBT tag with type id 3, the element type that IntArrayTag requires of its
 * entries.
 */
package ml.pluto7073.meteor.nbt;

public record IntTag(int value) implements NumericTag {

    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public byte getId() {
        return 3;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitInt(this);
    }
}
