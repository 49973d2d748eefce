/*
 * Wraps one byte as an NBT tag with type id 1, the element type ByteArrayTag requires, and prints
 * it through NumericTag's number string.
 */
package ml.pluto7073.meteor.nbt;

public record ByteTag(byte value) implements NumericTag {

    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    @Override
    public byte getId() {
        return 1;
    }

    public byte getAsByte() {
        return value;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitByte(this);
    }
}
