package ml.pluto7073.meteor.nbt;

/**
 * Thrown when any NBT-specific exception occurs in this library
 */
public class NbtException extends RuntimeException {
    /**
     * Unchecked base of the NBT exceptions, so callers need not declare it.
     */
    public NbtException(String message) {
        super(message);
    }
}
