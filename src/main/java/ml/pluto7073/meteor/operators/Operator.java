package ml.pluto7073.meteor.operators;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import ml.pluto7073.meteor.DataResult;
import ml.pluto7073.meteor.Pair;
import ml.pluto7073.meteor.Serializer;
import ml.pluto7073.meteor.list.ListBuilder;
import ml.pluto7073.meteor.map.MapBuilder;
import ml.pluto7073.meteor.map.MapLike;

/**
 * Creates, merges and reads values of a data format such as JSON or NBT.
 *
 * @param <T> The data type to operate on
 */
public interface Operator<T> {
    /**
     * Returns a data representative of the Operator's empty/null data.
     * @return {@code T}: The empty value
     */
    T empty();

    /**
     * Creates a map representative of the Operator's data from the given {@link Stream}.
     * @param entries Each entry of key-value {@link Pair}s to add to the map
     * @return {@code T}: The created map
     */
    T createMap(Stream<Pair<T, T>> entries);

    /**
     * Creates a map representative of the Operator's data from the given map.
     * @param values Each entry of key-value {@link T}s to add to the map
     * @return {@code T}: The created map
     */
    default T createMap(Map<T, T> values) {
        // Entries are passed on in the map's iteration order.
        return createMap(values.entrySet().stream().map(e -> new Pair<>(e.getKey(), e.getValue())));
    }

    /**
     * Creates a list representative of the Operator's data from the given {@link Stream}.
     * @param elements The entries of the list
     * @return {@code T}: The created list
     */
    T createList(Stream<T> elements);

    /**
     * Appends a value to a given list
     *
     * @param list  {@code T}: The list to append
     * @param value {@code T}: The value to append
     * @return A {@link DataResult}&lt;{@code T}&gt; with the operation result
     */
    DataResult<T> mergeToList(T list, T value);

    /**
     * Appends a {@link List} of values to a given list
     *
     * @param list {@code T}: The list to append
     * @param value A {@code List<T>} of values to append
     * @return A {@link DataResult}&lt;{@code T}&gt; with the operation result
     */
    default DataResult<T> mergeToList(T list, List<T> value) {
        // With an empty list of values, the input is returned as a success without being checked
        // as a list.
        DataResult<T> result = new DataResult.Success<>(list);
        for (T val : value) {
            // Each append builds on the previous result, so one value at a time goes through the
            // single-value merge.
            result = result.flatMap(listValue -> mergeToList(listValue, val));
        }
        return result;
    }

    DataResult<T> mergeToMap(T map, T key, T value);

    default DataResult<T> mergeToMap(T map, MapLike<T> values) {
        // With no entries, the input is returned as a success without being checked as a map.
        DataResult<T> result = new DataResult.Success<>(map);
        // Entries are collected to a list first, then merged one at a time.
        for (Pair<T, T> pair : values.entries().toList()) {
            result = result.flatMap(mapValue -> mergeToMap(mapValue, pair.first(), pair.second()));
        }
        return result;
    }

    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        return mergeToMap(map, MapLike.forMap(values, this));
    }

    default DataResult<MapLike<T>> getMap(final T input) {
        return getMapValues(input).flatMap(vals -> {
            try {
                // An IllegalStateException from collecting the pairs becomes an error result
                // instead of being thrown.
                return DataResult.success(MapLike.forMap(vals.collect(Pair.toMap()), this));
            } catch (IllegalStateException e) {
                return DataResult.error(() -> "Error while building map: " + e.getMessage());
            }
        });
    }

    /**
     * Creates a numeric object representative of the Operator's data
     * @param number The number to put into {@code T}
     * @return {@code T}: The numeric object
     */
    T createNumeric(Number number);

    T createString(String value);

    default T createByte(Byte value) {
        // The typed creators all fall back to createNumeric, so formats that do not override them
        // lose the narrow type.
        return createNumeric(value);
    }

    default T createShort(Short value) {
        return createNumeric(value);
    }

    default T createInt(Integer value) {
        return createNumeric(value);
    }

    default T createLong(Long value) {
        return createNumeric(value);
    }

    default T createFloat(Float value) {
        return createNumeric(value);
    }

    default T createDouble(Double value) {
        return createNumeric(value);
    }

    default T createBoolean(Boolean value) {
        // By default a boolean is stored as the int 1 or 0; a null value throws
        // NullPointerException on unboxing.
        return createNumeric(value ? 1 : 0);
    }

    /**
     * Attempts to decode data from the input data into a {@link Stream}.
     *
     * @param list The input data
     * @return
     * <ul>
     * <li> {@link DataResult.Success}: contains the stream of values
     * <li> {@link DataResult.Error}: contains the error encountered while attempting to open the stream
     * </ul>
     */
    DataResult<Stream<T>> getList(T list);

    /**
     * Attempts to decode data from the input data into a {@link Stream} of each map entry.
     *
     * @param map The input data
     * @return
     * <ul>
     * <li> {@link DataResult.Success}: contains the stream of values
     * <li> {@link DataResult.Error}: contains the error encountered while attempting to open the stream
     * </ul>
     */
    DataResult<Stream<Pair<T, T>>> getMapValues(T map);

    /**
     * Attempts to decode a number from the input data
     * @param value the input data
     * @return
     * <ul>
     *     <li> {@link DataResult.Success}: contains the number
     *     <li> {@link DataResult.Error}: contains the error encountered while attempting to open the number
     * </ul>
     */
    DataResult<Number> getNumber(T value);

    /**
     * Attempts to decode a boolean from the input data
     * @param value the input data
     * @return
     * <ul>
     *     <li> {@link DataResult.Success}: contains the boolean
     *     <li> {@link DataResult.Error}: contains the error encountered while attempting to open the boolean
     * </ul>
     */
    default DataResult<Boolean> getBoolean(T value) {
        // Only the low byte is tested, so 256 reads as false (its byteValue is 0), and so does
        // 0.5.
        return getNumber(value).map(val -> val.byteValue() != 0);
    }

    /**
     * Attempts to decode a String from the input data
     * @param value the input data
     * @return
     * <ul>
     *     <li> {@link DataResult.Success}: contains the string
     *     <li> {@link DataResult.Error}: contains the error encountered while attempting to open the string
     * </ul>
     */
    DataResult<String> getString(T value);

    /**
     * Reads the value under the given key of the incoming data into the given serializer
     * @param value the incoming data
     * @param key the key to read from
     * @param serializer the serializer to read the data into
     * @return a {@link DataResult} containing the result of the read
     * @param <R> the type of object to decode into
     */
    <R> DataResult<R> fromKey(T value, String key, Serializer<R> serializer);

    /**
     * Creates a {@link MapBuilder} for the Operator
     * @return a new MapBuilder instance
     */
    default MapBuilder<T> mapBuilder() {
        // A new builder on each call, so builders are never shared.
        return new MapBuilder<>(this);
    }

    /**
     * Creates a {@link ListBuilder} for the Operator
     * @return a new ListBuilder instance
     */
    default ListBuilder<T> listBuilder() {
        // A new builder on each call, so builders are never shared.
        return new ListBuilder<>(this);
    }
}
