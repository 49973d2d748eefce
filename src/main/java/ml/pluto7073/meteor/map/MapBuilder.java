/*
 * Accumulates key-value entries behind a DataResult and passes them to the Operator's mergeToMap
 * when built. Each add or withErrorsFrom replaces the held result with one derived from it, and
 * build resets it, so one instance can be reused for another map.
 */
package ml.pluto7073.meteor.map;

import com.google.common.collect.ImmutableMap;

import ml.pluto7073.meteor.DataResult;
import ml.pluto7073.meteor.operators.Operator;

/**
 * Collects key-value entries for an {@link Operator}, carrying any errors along,
 * and merges them into a map when built.
 * @param <T> the type of builder to create.
 */
public final class MapBuilder<T> {
    private final Operator<T> operator;
    private DataResult<ImmutableMap.Builder<T, T>> builder;

    public MapBuilder(Operator<T> operator) {
        this.operator = operator;
        this.builder = new DataResult.Success<>(ImmutableMap.builder());
    }

    public MapBuilder<T> withErrorsFrom(final DataResult<?> result) {
        // Keeps the builder value unchanged and only folds in the outcome of result.
        builder = builder.flatMap(v -> result.map(r -> v));
        return this;
    }

    public MapBuilder<T> add(final String key, final T value) {
        return add(operator.createString(key), value);
    }

    public MapBuilder<T> add(final String key, final DataResult<T> value) {
        return add(operator.createString(key), value);
    }

    public MapBuilder<T> add(final T key, final T value) {
        // The lambda parameter shadows the field: it is the Guava builder held inside the result.
        builder = builder.map(builder -> builder.put(key, value));
        return this;
    }

    public MapBuilder<T> add(final T key, final DataResult<T> value) {
        builder = builder.apply2((builder, v) -> builder.put(key, v), value);
        return this;
    }

    public DataResult<T> build(final T prefix) {
        // The Map overload of mergeToMap adds the entries onto prefix one at a time; a key added
        // twice makes ImmutableMap's build() throw.
        final DataResult<T> result = builder.flatMap(b -> operator.mergeToMap(prefix, b.build()));
        builder = new DataResult.Success<>(ImmutableMap.builder());
        return result;
    }
}
