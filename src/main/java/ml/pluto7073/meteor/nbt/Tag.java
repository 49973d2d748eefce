package ml.pluto7073.meteor.nbt;

/**
 * A value of NBT data.
 */
public interface Tag {

    /**
     * @return the NBT type id: End 0, Byte 1, Short 2, Int 3, Long 4, Float 5, Double 6, ByteArray 7,
     * String 8, List 9, Compound 10, IntArray 11, LongArray 12
     */
    byte getId();

    /**
     * Text form of the value: digits for numbers, the raw text for strings.
     */
    String getAsString();

    /**
     * Calls the visitor's method for this tag's type.
     */
    void accept(TagVisitor visitor);
}
