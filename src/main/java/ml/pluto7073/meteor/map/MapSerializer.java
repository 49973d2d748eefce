/*
 * Describes a two-way conversion between a Result object and a format-neutral map: read takes
 * entries already collected in a MapLike, and write appends entries to a MapBuilder. codec()
 * adapts such a conversion to the general Serializer contract. It reads by first turning the raw
 * input into a MapLike through the Operator, and writes by filling a new MapBuilder and merging it
 * onto a prefix value.
 */
package ml.pluto7073.meteor.map;

import java.util.Objects;
import java.util.function.Function;

import ml.pluto7073.meteor.DataResult;
import ml.pluto7073.meteor.Serializer;
import ml.pluto7073.meteor.operators.Operator;
import ml.pluto7073.meteor.record.RecordSerializer;

/**
 * A {@link Serializer}-esque object specifically for transforming to/from a map
 * @param <Result> the Object to transform to/from
 */
public interface MapSerializer<Result> {

    <T> DataResult<Result> read(final Operator<T> ops, final MapLike<T> input);
    <T> MapBuilder<T> write(final Operator<T> ops, final Result value, final MapBuilder<T> builder);

    /**
     * Pairs this map conversion with a function that extracts the Result from an enclosing T, for
     * use in a RecordSerializer.
     */
    default <T> RecordSerializer<T, Result> getter(final Function<T, Result> getter) {
        return new RecordSerializer<>(getter, this);
    }

    default Serializer<Result> codec() {
        return new MapSerializerSerializer<>(this);
    }

    final class MapSerializerSerializer<R> implements Serializer<R> {
        private final MapSerializer<R> serializer;

        private MapSerializerSerializer(final MapSerializer<R> serializer) {
            this.serializer = serializer;
        }

        @Override
        public <T> DataResult<R> read(final Operator<T> ops, final T input) {
            // Input that is not a map fails in getMap, before the wrapped read runs.
            return ops.getMap(input).flatMap(map -> serializer.read(ops, map));
        }

        @Override
        public <T> DataResult<T> write(final Operator<T> ops, final R value, final T prefix) {
            // The builder from ops.mapBuilder() is filled by the wrapped write and then merged
            // onto prefix.
            return serializer.write(ops, value, ops.mapBuilder()).build(prefix);
        }

        public MapSerializer<R> serializer() {
            return serializer;
        }

        /**
         * Equality depends only on the wrapped serializer, so two adapters around the same one
         * compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || obj.getClass() != this.getClass()) return false;
            var that = (MapSerializerSerializer<?>) obj;
            return Objects.equals(this.serializer, that.serializer);
        }

        @Override
        public int hashCode() {
            return Objects.hash(serializer);
        }

        @Override
        public String toString() {
            return "MapSerializerSerializer[serializer=" + serializer + "]";
        }
    }
}
