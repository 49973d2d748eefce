/*
 * Serializes values of several kinds in one map. On write, type gives the value's key, codec gives
 * the serializer for that key, and the key is stored under typeName. The value's own map fields
 * then go beside the key, or its whole form goes under value. Read runs the same steps backwards:
 * it reads the key from typeName and uses the MapSerializerSerializer check to decide where to
 * look for the value, so a value is read from the place it was written.
 */
package ml.pluto7073.meteor.serializers;

import java.util.function.Function;

import ml.pluto7073.meteor.DataResult;
import ml.pluto7073.meteor.Serializer;
import ml.pluto7073.meteor.map.MapBuilder;
import ml.pluto7073.meteor.map.MapLike;
import ml.pluto7073.meteor.map.MapSerializer;
import ml.pluto7073.meteor.operators.Operator;

/**
 * Writes a value beside a type key, and reads it back with the serializer that its key names.
 * The fields of a value whose serializer is a {@link MapSerializer}'s codec stand beside the key;
 * any other value stands under the key {@code value}.
 * @param <K> the type key
 * @param <V> the value
 */
public class KeyDispatchSerializer<K, V> implements MapSerializer<V> {

    private final String typeName;
    private final Serializer<K> keySerializer;
    private final Function<? super K, DataResult<? extends Serializer<? extends V>>> codec;
    private final Function<? super V, DataResult<? extends K>> type;

    public KeyDispatchSerializer(final String typeName, final Serializer<K> keySerializer,
                                 final Function<? super K, DataResult<? extends Serializer<? extends V>>> codec,
                                 final Function<? super V, DataResult<? extends K>> type) {
        this.typeName = typeName;
        this.keySerializer = keySerializer;
        this.codec = codec;
        this.type = type;
    }

    @Override
    public <T> DataResult<V> read(final Operator<T> ops, final MapLike<T> input) {
        // If the key cannot be read or the codec lookup fails, the read ends with that error
        // before any value is read.
        return keySerializer.read(ops, input.get(typeName)).flatMap(key -> codec.apply(key).flatMap(serializer -> {
            if (serializer == null) return DataResult.error(() -> "No serializer for " + typeName + " " + key);
            // A map serializer reads from the same input, so the typeName entry sits among its
            // fields; the map call widens the subtype's result to V.
            if (serializer instanceof MapSerializer.MapSerializerSerializer<? extends V> map)
                return map.serializer().read(ops, input).map(value -> value);
            return serializer.read(ops, input.get("value")).map(value -> value);
        }));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> MapBuilder<T> write(final Operator<T> ops, final V value, final MapBuilder<T> builder) {
        final DataResult<? extends K> keyResult = type.apply(value);
        // An error from the key or serializer lookup goes into the builder without adding any
        // entry.
        if (keyResult.isError()) return builder.withErrorsFrom(keyResult);
        final K key = keyResult.orElseThrow();
        final DataResult<? extends Serializer<? extends V>> result = codec.apply(key);
        if (result.isError()) return builder.withErrorsFrom(result);
        // The key entry goes in before the value's fields or its value entry.
        builder.add(typeName, keySerializer.writeStart(ops, key));
        final Serializer<? extends V> serializer = result.orElseThrow();
        if (serializer instanceof MapSerializer.MapSerializerSerializer<? extends V> map)
            return ((MapSerializer<V>) map.serializer()).write(ops, value, builder);
        return builder.add("value", ((Serializer<V>) serializer).writeStart(ops, value));
    }
}
