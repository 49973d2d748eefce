/*
 * A result type that is either a success holding a value or an error holding a lazily built
 * message plus an optional partial value. Callers chain map, flatMap and apply2 to transform
 * results. An error keeps flowing through such chains, but when it carries a partial value the
 * transforms still run on that value, so a best-effort result survives next to the message.
 * Messages are Suppliers, so the text is built only when message(), orElseThrow or a combining
 * step calls them. Combined messages are joined with "; ". The interface is sealed and its only
 * permitted implementations are Success and Error.
 */
package ml.pluto7073.meteor;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<T> {

    /**
     * Merges all error messages into a single error.
     * @return the created error, <code>Optional.empty()</code> if all args are success.
     */
    static <T> Optional<DataResult<T>> compileErrors(DataResult<?>... results) {
        // Calls every failing result's message supplier now, in argument order, and skips
        // successes; two errors "a" then "b" give "a; b".
        StringBuilder message = new StringBuilder();
        for (DataResult<?> result : results) {
            if (result.isError()) {
                // The separator goes in only once some text exists, so there is no leading "; ";
                // the cast holds because a non-success in this sealed type is always an Error.
                message.append(message.isEmpty() ? "" : "; ").append(((Error<?>) result).messageSupplier.get());
            }
        }
        // Empty when no argument failed, including when called with no arguments; otherwise the
        // merged error carries no partial.
        if (message.isEmpty()) return Optional.empty();
        return Optional.of(error(message::toString));
    }

    @SuppressWarnings("OptionalUsedAsFieldOrParameterType")
    record Success<T>(T value) implements DataResult<T> {
        @Override
        public Optional<T> result() {
            return Optional.of(value);
        }

        @Override
        public Optional<Error<T>> error() {
            return Optional.empty();
        }

        @Override
        public <E extends Throwable> T orElseThrow(Function<String, E> exception) {
            return value;
        }

        @Override
        public <E extends Throwable> T partialOrThrow(Function<String, E> exception) {
            return value;
        }

        @Override
        public DataResult<T> ifSuccess(Consumer<? super T> ifSuccess) {
            ifSuccess.accept(value);
            return this;
        }

        @Override
        public DataResult<T> ifError(Consumer<? super Error<T>> ifError) {
            return this;
        }

        @Override
        public <R> DataResult<R> map(Function<? super T, ? extends R> function) {
            // Wraps the function's output in a fresh Success, while flatMap below returns the
            // mapper's result as is, which may be an error.
            return new Success<>(function.apply(value));
        }

        @Override
        public <R> DataResult<R> mapOrElse(Function<? super T, ? extends R> success, Function<? super Error<T>, ? extends R> error) {
            // Only the success function runs here; the error function is ignored.
            return success(success.apply(value));
        }

        @Override
        public <S> DataResult<S> flatMap(Function<? super T, ? extends DataResult<S>> mapper) {
            return mapper.apply(value);
        }

        @Override
        public boolean isSuccess() {
            return true;
        }
    }

    @SuppressWarnings({"DataFlowIssue", "OptionalUsedAsFieldOrParameterType"})
    record Error<T>(Supplier<String> messageSupplier, Optional<T> partial) implements DataResult<T> {
        public String message() {
            return messageSupplier.get();
        }

        @Override
        public Optional<T> result() {
            return partial;
        }

        @Override
        public Optional<Error<T>> error() {
            return Optional.of(this);
        }

        @Override
        public <E extends Throwable> T orElseThrow(Function<String, E> exception) throws E {
            // Throws even when a partial value is present; use partialOrThrow to get that value.
            throw exception.apply(message());
        }

        @Override
        public <E extends Throwable> T partialOrThrow(Function<String, E> exception) throws E {
            if (partial.isPresent()) return partial.get();
            throw exception.apply(message());
        }

        @Override
        public DataResult<T> ifSuccess(Consumer<? super T> ifSuccess) {
            return this;
        }

        @Override
        public DataResult<T> ifError(Consumer<? super Error<T>> ifError) {
            ifError.accept(this);
            return this;
        }

        @Override
        public <R> DataResult<R> map(Function<? super T, ? extends R> function) {
            // No value exists to transform, so the function is never called and this instance is
            // reused under the new type parameter.
            if (partial.isEmpty()) {
                //noinspection unchecked
                return (DataResult<R>) this;
            }
            // Keeps the same message supplier and transforms only the partial value.
            return new Error<>(messageSupplier, partial.map(function));
        }

        @Override
        public <R> DataResult<R> mapOrElse(Function<? super T, ? extends R> success, Function<? super Error<T>, ? extends R> error) {
            // The error function's output becomes the partial of a new error with the same
            // message; it goes through Optional.of, so a null output throws NullPointerException.
            return DataResult.error(messageSupplier, error.apply(this));
        }

        @Override
        public <S> DataResult<S> flatMap(Function<? super T, ? extends DataResult<S>> mapper) {
            // Always yields an Error. With a partial, the mapper runs on it: a successful second
            // result keeps this message and takes its value as the partial, while a failing one
            // joins both messages as "first; second" and carries the second partial. With no
            // partial, the mapper is not called.
            return partial
                    .map(val -> {
                        DataResult<S> second = mapper.apply(val);
                        if (second.isSuccess()) return new Error<>(messageSupplier, second.result());
                        return new Error<>(() -> messageSupplier.get() + "; " + ((Error<S>)second).messageSupplier.get(), second.result());
                    })
                    .orElseGet(() -> new Error<>(messageSupplier, Optional.empty()));
        }

        @Override
        public boolean isSuccess() {
            return false;
        }
    }

    /**
     * A success gives its value; an error gives its partial, which may be empty.
     */
    Optional<T> result();

    Optional<Error<T>> error();

    <E extends Throwable> T orElseThrow(Function<String, E> exception) throws E;
    <E extends Throwable> T partialOrThrow(Function<String, E> exception) throws E;

    /**
     * Uses IllegalStateException built from the error message.
     */
    default T orElseThrow() {
        return orElseThrow(IllegalStateException::new);
    }
    default T partialOrThrow() {
        return partialOrThrow(IllegalStateException::new);
    }

    DataResult<T> ifSuccess(Consumer<? super T> ifSuccess);
    DataResult<T> ifError(Consumer<? super Error<T>> ifError);

    <R> DataResult<R> map(Function<? super T, ? extends R> function);
    <R> DataResult<R> mapOrElse(Function<? super T, ? extends R> success, Function<? super Error<T>, ? extends R> error);
    <S> DataResult<S> flatMap(Function<? super T, ? extends DataResult<S>> mapper);

    boolean isSuccess();

    default boolean isError() {
        return !isSuccess();
    }

    /**
     * Combines two results with mapper: success(2).apply2(Integer::sum, success(3)) gives
     * success(5). A success with a failing other gives other's error, carrying a mapped partial if
     * other has one. An error without a partial gives an error without a partial and ignores
     * other.
     */
    default <S, T2> DataResult<S> apply2(BiFunction<T, T2, S> mapper, DataResult<T2> other) {
        return this.flatMap(t -> other.map(t2 -> mapper.apply(t, t2)));
    }

    static <T> DataResult<T> success(T value) {
        return new Success<>(value);
    }

    static <T> DataResult<T> error(Supplier<String> message) {
        return new Error<>(message, Optional.empty());
    }

    /**
     * Wraps the partial with Optional.of, so a null partial throws.
     */
    static <T> DataResult<T> error(Supplier<String> message, T partial) {
        return new Error<>(message, Optional.of(partial));
    }

}
