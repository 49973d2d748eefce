/*
 * Wraps one float as an NBT tag with type id 5; its string is the boxed Float's, so 0.5f prints as
 * 0.5.
 */
package ml.pluto7073.meteor.nbt;

public record FloatTag(float value) implements NumericTag {

    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte getId() {
        return 5;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitFloat(this);
    }
}
