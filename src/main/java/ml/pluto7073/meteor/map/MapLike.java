package ml.pluto7073.meteor.map;

import java.util.Map;
import java.util.stream.Stream;

import ml.pluto7073.meteor.Pair;
import ml.pluto7073.meteor.operators.Operator;

/**
 * A read-only view of a map of an {@link Operator}'s data, with its values looked up by name.
 * @param <T> the data type of the keys and values
 */
public interface MapLike<T> {

    /**
     * @return the value whose key is the given name, or the operator's empty value where there is none
     */
    T get(String name);

    Stream<Pair<T, T>> entries();

    /**
     * Wraps the given map without copying it, so later changes to that map show through this view.
     */
    static <T> MapLike<T> forMap(final Map<T, T> map, final Operator<T> ops) {
        return new MapLike<>() {
            @Override
            public T get(final String name) {
                // The name is looked up in the operator's string form, so the map's keys must be
                // stored in that form.
                return map.getOrDefault(ops.createString(name), ops.empty());
            }

            @Override
            public Stream<Pair<T, T>> entries() {
                // Yields the map's pairs in the map's own iteration order.
                return map.entrySet().stream().map(entry -> new Pair<>(entry.getKey(), entry.getValue()));
            }
        };
    }
}
