/*
 * Wraps one double as an NBT tag with type id 6; getAsNumber boxes it to a Double, whose toString
 * gives getAsString, e.g. 2.25.
 */
package ml.pluto7073.meteor.nbt;

public record DoubleTag(double value) implements NumericTag {

    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
    }

    @Override
    public byte getId() {
        return 6;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitDouble(this);
    }
}
