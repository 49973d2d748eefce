package ml.pluto7073.meteor.nbt;

/**
 * Thrown when incoming data is not properly formatted SNBT
 */
public class NbtFormatException extends NbtException {
    /**
     * Unchecked; catching NbtException also catches this.
     */
    public NbtFormatException(String message) {
        super(message);
    }
}
