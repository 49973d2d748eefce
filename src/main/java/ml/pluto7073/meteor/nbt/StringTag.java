/*
 * Wraps one string as an NBT tag with type id 8, whose getAsString returns the held string itself,
 * unquoted.
 */
package ml.pluto7073.meteor.nbt;

public record StringTag(String value) implements Tag {

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public String getAsString() {
        return value;
    }

    @Override
    public void accept(TagVisitor visitor) {
        visitor.visitString(this);
    }
}
