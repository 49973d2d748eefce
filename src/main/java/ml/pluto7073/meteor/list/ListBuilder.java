/*
 * Collects elements into an ImmutableList builder held inside a DataResult, so a failed element
 * turns the whole build into an error. build hands the list to the Operator to merge with a
 * prefix, and then resets the builder for reuse.
 */
package ml.pluto7073.meteor.list;

import com.google.common.collect.ImmutableList;

import ml.pluto7073.meteor.DataResult;
import ml.pluto7073.meteor.operators.Operator;

public class ListBuilder<T> {

    private final Operator<T> operator;
    /**
     * Once this holds an error with no partial, later adds leave it unchanged, so only the
     * failures up to that point are reported.
     */
    private DataResult<ImmutableList.Builder<T>> builder;

    public ListBuilder(Operator<T> operator) {
        this.operator = operator;
        this.builder = new DataResult.Success<>(new ImmutableList.Builder<>());
    }

    public ListBuilder<T> add(T value) {
        builder = builder.map(b -> b.add(value));
        return this;
    }

    public ListBuilder<T> add(DataResult<T> value) {
        // A failed value with a partial still adds that partial, and the builder becomes an error
        // carrying the list.
        builder = builder.apply2(ImmutableList.Builder::add, value);
        return this;
    }

    public DataResult<T> build(T prefix) {
        DataResult<T> res = builder.flatMap(b -> operator.mergeToList(prefix, b.build()));
        // Resets after every build, successful or not, so the next use starts from an empty
        // success.
        builder = new DataResult.Success<>(new ImmutableList.Builder<>());
        return res;
    }

}
