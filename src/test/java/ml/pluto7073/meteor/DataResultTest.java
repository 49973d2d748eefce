/*
 * Checks how DataResult behaves in three forms: success, plain error, and error carrying a partial
 * value. It covers transforming, combining, callbacks and extraction, and how errors from several
 * results merge. The message helper throws when a result has no error, so each use of it also
 * asserts that an error is present.
 */
package ml.pluto7073.meteor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class DataResultTest {

    private static String message(DataResult<?> result) {
        return result.error().orElseThrow().message();
    }

    @Test
    void successAndErrorMapCombineAndReport() {
        DataResult<Integer> one = DataResult.success(1);
        DataResult<Integer> bad = DataResult.error(() -> "bad");
        // An error that still carries the partial value 5; orElseThrow refuses it while
        // partialOrThrow returns it.
        DataResult<Integer> partial = DataResult.error(() -> "partial", 5);

        assertEquals(2, one.map(i -> i + 1).orElseThrow());
        assertEquals(3, one.flatMap(i -> DataResult.success(i + 2)).orElseThrow());
        assertEquals(4, one.apply2(Integer::sum, DataResult.success(3)).orElseThrow());
        assertEquals("1", one.mapOrElse(String::valueOf, e -> "none").orElseThrow());
        // On an error, mapOrElse yields the fallback as a partial value but keeps the error, so
        // partialOrThrow gives "none" while the message stays "bad".
        assertEquals("none", bad.mapOrElse(String::valueOf, e -> "none").partialOrThrow());
        assertEquals("bad", message(bad.mapOrElse(String::valueOf, e -> "none")));

        List<String> seen = new ArrayList<>();
        // ifSuccess and ifError return the result so they chain; only the branch matching the
        // result's state adds to seen.
        one.ifSuccess(i -> seen.add("ok " + i)).ifError(e -> seen.add("error"));
        bad.ifSuccess(i -> seen.add("ok")).ifError(e -> seen.add(e.message()));
        assertEquals(List.of("ok 1", "bad"), seen);

        assertEquals("bad", assertThrows(IllegalStateException.class, bad::orElseThrow).getMessage());
        assertThrows(IllegalStateException.class, bad::partialOrThrow);
        assertThrows(IllegalStateException.class, partial::orElseThrow);
        assertEquals(5, partial.partialOrThrow());
        // result() exposes a partial value too: mapping partial 5 gives Optional.of(6), while a
        // plain error gives empty.
        assertEquals(Optional.of(6), partial.map(i -> i + 1).result());
        assertTrue(bad.map(i -> i + 1).result().isEmpty());
        assertEquals("bad", message(one.apply2(Integer::sum, bad)));
    }

    @Test
    void errorFlatMapGoesOnOnlyFromAPartialValue() {
        DataResult<Integer> partial = DataResult.error(() -> "first", 1);

        DataResult<Integer> failed = partial.flatMap(i -> DataResult.error(() -> "second", i + 1));
        // A further error from the partial value joins the messages with "; " and keeps the new
        // partial value 2.
        assertEquals("first; second", message(failed));
        assertEquals(2, failed.partialOrThrow());

        DataResult<Integer> succeeded = partial.flatMap(i -> DataResult.success(i + 1));
        // A success that follows a partial value still carries the first error, with 2 as its
        // partial value.
        assertEquals("first", message(succeeded));
        assertEquals(2, succeeded.partialOrThrow());

        // With no partial value the function never runs, so the error stays "none" and there is no
        // result.
        DataResult<Integer> none = DataResult.<Integer>error(() -> "none").flatMap(i -> DataResult.success(i + 1));
        assertEquals("none", message(none));
        assertTrue(none.result().isEmpty());
    }

    @Test
    void compileErrorsMergesTheErrorsOnly() {
        // compileErrors gives empty when every input succeeds; otherwise it gives one error
        // joining only the failed messages in order, here "a; b".
        assertEquals(Optional.empty(), DataResult.compileErrors(DataResult.success(1), DataResult.success("a")));
        DataResult<Object> merged = DataResult.compileErrors(
                DataResult.error(() -> "a"), DataResult.success(1), DataResult.error(() -> "b", 2)).orElseThrow();
        assertEquals("a; b", message(merged));
    }
}
