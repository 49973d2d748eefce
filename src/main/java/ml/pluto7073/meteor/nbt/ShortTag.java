/*
 * Wraps one short as an NBT tag with type id 2; the boxed Short's toString gives its string, e.g.
 * -300.
 */
package ml.pluto7073.meteor.nbt;

public record ShortTag(short value) implements NumericTag {

    public static ShortTag valueOf(short value) {
        return new ShortTag(value);
    }

    @Override
    public byte getId() {
        return 2;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitShort(this);
    }
}
