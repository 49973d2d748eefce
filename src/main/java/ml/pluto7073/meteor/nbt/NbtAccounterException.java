package ml.pluto7073.meteor.nbt;

/**
 * Thrown when an exception occurs in an NbtAccounter
 */
public class NbtAccounterException extends NbtException {
    /**
     * Unchecked; catching NbtException also catches this.
     */
    public NbtAccounterException(String message) {
        super(message);
    }
}
