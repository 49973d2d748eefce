package ml.pluto7073.meteor.nbt;

/**
 * A tag holding a single number.
 */
public interface NumericTag extends Tag {

    Number getAsNumber();

    @Override
    default String getAsString() {
        // Text is the boxed number's toString, so it carries no type suffix.
        return getAsNumber().toString();
    }
}
