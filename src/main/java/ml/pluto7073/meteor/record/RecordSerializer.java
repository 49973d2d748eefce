/*
 * Builds a serializer for a whole record out of per-field map serializers. The two- and
 * three-field forms fold their fields into nested pairs with and, then hand the result to the
 * one-field form, which wraps it in a MapSerializer and returns that serializer's codec. Reading
 * runs every field's read against the same map and applies the constructor to what comes back.
 * Writing pulls each field out with its getter and writes the fields in turn into one builder.
 */
package ml.pluto7073.meteor.record;

import java.util.function.BiFunction;
import java.util.function.Function;

import ml.pluto7073.meteor.DataResult;
import ml.pluto7073.meteor.Pair;
import ml.pluto7073.meteor.Serializer;
import ml.pluto7073.meteor.map.MapBuilder;
import ml.pluto7073.meteor.map.MapLike;
import ml.pluto7073.meteor.map.MapSerializer;
import ml.pluto7073.meteor.operators.Operator;

/**
 * One field of a record type: how to get it from the record, and how to read and write it in a map.
 * Fields combine with the record's constructor into a {@link Serializer} of the record, for example
 * <pre>{@code
 * RecordSerializer.of(
 *         Serializer.INTEGER.withField("x").getter(Point::x),
 *         Serializer.STRING.withField("name").getter(Point::name),
 *         Point::new)
 * }</pre>
 * @param <T> the record type
 * @param <Result> the field's type
 */
public record RecordSerializer<T, Result>(Function<T, Result> getter, MapSerializer<Result> serializer) {

    public static <T, A> Serializer<T> of(final RecordSerializer<T, A> a, final Function<A, T> constructor) {
        return new MapSerializer<T>() {
            @Override
            public <O> DataResult<T> read(final Operator<O> ops, final MapLike<O> input) {
                // The constructor runs on the value that was read; an error result keeps its
                // messages.
                return a.serializer.read(ops, input).map(constructor);
            }

            @Override
            public <O> MapBuilder<O> write(final Operator<O> ops, final T value, final MapBuilder<O> builder) {
                return a.serializer.write(ops, a.getter.apply(value), builder);
            }
        }.codec();
    }

    public static <T, A, B> Serializer<T> of(final RecordSerializer<T, A> a, final RecordSerializer<T, B> b,
                                             final BiFunction<A, B, T> constructor) {
        return of(a.and(b), pair -> constructor.apply(pair.first(), pair.second()));
    }

    public static <T, A, B, C> Serializer<T> of(final RecordSerializer<T, A> a, final RecordSerializer<T, B> b,
                                                final RecordSerializer<T, C> c, final Function3<A, B, C, T> constructor) {
        // Three fields nest as Pair(Pair(a, b), c), so the constructor's arguments come from
        // first().first(), first().second() and second().
        return of(a.and(b).and(c), pair -> constructor.apply(pair.first().first(), pair.first().second(), pair.second()));
    }

    /**
     * Joins two fields into one whose getter yields both values as a pair and whose serializer
     * reads and writes both on the same map.
     */
    private <R2> RecordSerializer<T, Pair<Result, R2>> and(final RecordSerializer<T, R2> other) {
        return new RecordSerializer<>(value -> new Pair<>(getter.apply(value), other.getter.apply(value)), new MapSerializer<>() {
            @Override
            public <O> DataResult<Pair<Result, R2>> read(final Operator<O> ops, final MapLike<O> input) {
                // Both reads run on the whole input; apply2 pairs the two values and reports an
                // error from either side.
                return serializer.read(ops, input).apply2(Pair::new, other.serializer.read(ops, input));
            }

            @Override
            public <O> MapBuilder<O> write(final Operator<O> ops, final Pair<Result, R2> value, final MapBuilder<O> builder) {
                // This field writes first and other writes into the builder that returns, so
                // output order follows the order the fields were given.
                return other.serializer.write(ops, value.second(), serializer.write(ops, value.first(), builder));
            }
        });
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }
}
