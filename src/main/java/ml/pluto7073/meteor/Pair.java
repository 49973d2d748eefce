package ml.pluto7073.meteor;

import java.util.Map;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Two values held together, such as a key and its value.
 */
public record Pair<F, S>(F first, S second) {

    /**
     * Collects pairs into a map of each first value to its second.
     * @throws IllegalStateException when two pairs share a first value
     */
    public static <F, S> Collector<Pair<F, S>, ?, Map<F, S>> toMap() {
        // Collectors.toMap also throws NullPointerException when a second value is null.
        return Collectors.toMap(Pair::first, Pair::second);
    }

}
