/*
 * Converts between Java values and a format-specific representation T, using an Operator to
 * inspect and create T values. read decodes an input into a DataResult, and write encodes a value
 * onto a prefix. The constants cover primitives and strings. The combinators build new serializers
 * from existing ones: list handles element lists, map converts between types, withField turns a
 * serializer into a MapSerializer for one named entry, and dispatch picks a serializer from a key.
 * List reads gather every element's error instead of stopping at the first.
 */
package ml.pluto7073.meteor;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import ml.pluto7073.meteor.list.ListBuilder;
import ml.pluto7073.meteor.map.MapBuilder;
import ml.pluto7073.meteor.map.MapLike;
import ml.pluto7073.meteor.map.MapSerializer;
import ml.pluto7073.meteor.operators.Operator;
import ml.pluto7073.meteor.serializers.KeyDispatchSerializer;

public interface Serializer<Result> {

    Serializer<Byte> BYTE = new Serializer<>() {
        // The numeric readers accept any Number from the operator and narrow it with Number's
        // conversions, so 300 read as BYTE gives 44. The writers ignore the prefix and always
        // succeed.
        @Override public <T> DataResult<Byte> read(Operator<T> ops, T input) { return ops.getNumber(input).map(Number::byteValue); }
        @Override public <T> DataResult<T> write(Operator<T> ops, Byte value, T prefix) { return DataResult.success(ops.createByte(value)); }
    };

    Serializer<Short> SHORT = new Serializer<>() {
        @Override public <T> DataResult<Short> read(Operator<T> ops, T input) { return ops.getNumber(input).map(Number::shortValue); }
        @Override public <T> DataResult<T> write(Operator<T> ops, Short value, T prefix) { return DataResult.success(ops.createShort(value)); }
    };

    Serializer<Integer> INTEGER = new Serializer<>() {
        @Override public <T> DataResult<Integer> read(Operator<T> ops, T input) { return ops.getNumber(input).map(Number::intValue); }
        @Override public <T> DataResult<T> write(Operator<T> ops, Integer value, T prefix) { return DataResult.success(ops.createInt(value)); }
    };

    Serializer<Long> LONG = new Serializer<>() {
        @Override public <T> DataResult<Long> read(Operator<T> ops, T input) { return ops.getNumber(input).map(Number::longValue); }
        @Override public <T> DataResult<T> write(Operator<T> ops, Long value, T prefix) { return DataResult.success(ops.createLong(value)); }
    };

    Serializer<Float> FLOAT = new Serializer<>() {
        @Override public <T> DataResult<Float> read(Operator<T> ops, T input) { return ops.getNumber(input).map(Number::floatValue); }
        @Override public <T> DataResult<T> write(Operator<T> ops, Float value, T prefix) { return DataResult.success(ops.createFloat(value)); }
    };

    Serializer<Double> DOUBLE = new Serializer<>() {
        @Override public <T> DataResult<Double> read(Operator<T> ops, T input) { return ops.getNumber(input).map(Number::doubleValue); }
        @Override public <T> DataResult<T> write(Operator<T> ops, Double value, T prefix) { return DataResult.success(ops.createDouble(value)); }
    };

    Serializer<String> STRING = new Serializer<>() {
        // String and boolean reads return the operator's result unchanged, including its errors.
        @Override public <T> DataResult<String> read(Operator<T> ops, T input) { return ops.getString(input); }
        @Override public <T> DataResult<T> write(Operator<T> ops, String value, T prefix) { return DataResult.success(ops.createString(value)); }
    };

    Serializer<Boolean> BOOLEAN = new Serializer<>() {
        @Override public <T> DataResult<Boolean> read(Operator<T> ops, T input) { return ops.getBoolean(input); }
        @Override public <T> DataResult<T> write(Operator<T> ops, Boolean value, T prefix) { return DataResult.success(ops.createBoolean(value)); }
    };

    static <Result> Serializer<List<Result>> list(Serializer<Result> elementSerializer) {
        return new Serializer<>() {
            @Override
            public <T> DataResult<List<Result>> read(Operator<T> ops, T input) {
                // Each element is read independently, so one bad element does not stop the rest
                // from being read.
                return ops.getList(input)
                        .map(stream -> stream.map(
                                t -> elementSerializer.read(ops, t)
                        ))
                        .map(Stream::toList)
                        .flatMap(results -> {
                            // Keeps the values of successes plus the partials of failed elements
                            // and drops failures that have no partial; three elements where only
                            // the second fails without a partial give a two-item list.
                            List<Result> read = results.stream().flatMap(r -> r.result().stream()).toList();
                            // With any failure, the result is an error with the merged messages
                            // and the list as its partial; orElseThrow cannot throw because
                            // compileErrors only returns errors.
                            return DataResult.<List<Result>>compileErrors(results.toArray(DataResult<?>[]::new))
                                    .map(error -> DataResult.error(error.error().orElseThrow()::message, read))
                                    .orElseGet(() -> DataResult.success(read));
                        });
            }

            @Override
            public <T> DataResult<T> write(Operator<T> ops, List<Result> value, T prefix) {
                // Each element is written from the operator's empty value, not from prefix; a
                // failed element write turns the builder into an error, and the prefix is used
                // only in the final merge.
                ListBuilder<T> builder = ops.listBuilder();
                for (Result val : value) {
                    builder.add(elementSerializer.writeStart(ops, val));
                }
                return builder.build(prefix);
            }
        };
    }

    <T> DataResult<Result> read(Operator<T> ops, T input);
    <T> DataResult<T> write(Operator<T> ops, Result value, T prefix);

    /**
     * Starts a write from the operator's empty value when there is nothing to extend.
     */
    default <T> DataResult<T> writeStart(Operator<T> ops, Result value) {
        return write(ops, value, ops.empty());
    }

    String toString();

    /**
     * Reads by looking up name in the map and decoding whatever input.get returns. Writes by
     * adding the name as a string key with the value written from empty; failures travel in the
     * added DataResult.
     */
    default MapSerializer<Result> withField(String name) {
        return new MapSerializer<>() {
            @Override
            public <T> DataResult<Result> read(Operator<T> operator, MapLike<T> input) {
                return Serializer.this.read(operator, input.get(name));
            }

            @Override
            public <T> MapBuilder<T> write(Operator<T> ops, Result value, MapBuilder<T> builder) {
                return builder.add(ops.createString(name), Serializer.this.write(ops, value, ops.empty()));
            }
        };
    }

    /**
     * to is applied after reading, including to an error's partial, and from is applied before
     * writing; the two are not checked against each other.
     */
    default <R2> Serializer<R2> map(Function<Result, R2> to, Function<R2, Result> from) {
        return new Serializer<>() {
            @Override
            public <T> DataResult<R2> read(Operator<T> ops, T input) {
                return Serializer.this.read(ops, input).map(to);
            }

            @Override
            public <T> DataResult<T> write(Operator<T> ops, R2 value, T prefix) {
                return Serializer.this.write(ops, from.apply(value), prefix);
            }
        };
    }

    /**
     * Uses "type" as the key name.
     */
    default <R2> Serializer<R2> dispatch(Function<? super R2, ? extends Result> type, Function<? super Result, Serializer<? extends R2>> codec) {
        return dispatch("type", type, codec);
    }

    default <R2> Serializer<R2> dispatch(String typeName, Function<? super R2, ? extends Result> type, Function<? super Result, Serializer<? extends R2>> codec) {
        // Lifts both plain functions into always-successful DataResults so that both overloads
        // share partialDispatch.
        return partialDispatch(typeName, type.andThen(DataResult::success), codec.andThen(DataResult::success));
    }

    /**
     * type gives the key value for an object, written and read by this serializer; codec chooses
     * the serializer for that key; both may fail through DataResult.
     */
    default <R2> Serializer<R2> partialDispatch(String typeName, Function<? super R2, DataResult<? extends Result>> type, Function<? super Result, DataResult<? extends Serializer<? extends R2>>> codec) {
        return new KeyDispatchSerializer<>(typeName, this, codec, type).codec();
    }

}
