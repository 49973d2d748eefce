/*
 * Runs the same creation, merging, lookup and builder checks through the JSON and the NBT
 * operator. It then moves a value from JSON through NBT and back to show the two formats hold the
 * same data. The last test overrides getMapValues on a JSON operator so that getMap is fed a
 * repeated key. The ints helper unwraps a format list into Java integers so results compare as
 * plain lists.
 */
package ml.pluto7073.meteor.operators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import ml.pluto7073.meteor.DataResult;
import ml.pluto7073.meteor.Pair;
import ml.pluto7073.meteor.Serializer;
import ml.pluto7073.meteor.nbt.Tag;

class OperatorTest {

    private static <T> List<Integer> ints(Operator<T> ops, T list) {
        return ops.getList(list).orElseThrow().map(t -> ops.getNumber(t).orElseThrow().intValue()).toList();
    }

    private static <T> void createsMergesAndReads(Operator<T> ops) {
        // A one-entry map keyed "a", used again below as the base for merging.
        T map = ops.createMap(Map.of(ops.createString("a"), ops.createInt(1)));
        assertEquals(1, ops.getNumber(ops.getMap(map).orElseThrow().get("a")).orElseThrow().intValue());
        assertEquals(List.of(1, 2), ints(ops, ops.createList(Stream.of(ops.createInt(1), ops.createInt(2)))));

        // Merging into the empty value starts a new list, so a list can be built up from nothing.
        T list = ops.mergeToList(ops.empty(), ops.createInt(1)).orElseThrow();
        assertEquals(List.of(1, 2, 3), ints(ops, ops.mergeToList(list, List.of(ops.createInt(2), ops.createInt(3))).orElseThrow()));
        // Merging into a number rather than a list fails, whether one element or several are
        // added.
        assertTrue(ops.mergeToList(ops.createInt(1), ops.createInt(2)).isError());
        assertTrue(ops.mergeToList(ops.createInt(1), List.of(ops.createInt(2))).isError());

        // Adding key "b" to the one-entry map gives a map of two entries.
        T merged = ops.mergeToMap(map, ops.createString("b"), ops.createString("x")).orElseThrow();
        assertEquals(2, ops.getMapValues(merged).orElseThrow().count());
        assertEquals("x", ops.fromKey(merged, "b", Serializer.STRING).orElseThrow());
        // fromKey fails both for a missing key and when its input is not a map.
        assertTrue(ops.fromKey(merged, "c", Serializer.STRING).isError());
        assertTrue(ops.fromKey(ops.createInt(1), "a", Serializer.STRING).isError());
        assertTrue(ops.mergeToMap(ops.createInt(1), ops.createString("b"), ops.createInt(2)).isError());
        // A map key must be a string, so an int key makes the merge fail.
        assertTrue(ops.mergeToMap(map, ops.createInt(1), ops.createInt(2)).isError());
        assertTrue(ops.getMap(ops.createInt(1)).isError());

        assertEquals(1.5, ops.getNumber(ops.createDouble(1.5)).orElseThrow().doubleValue());
        assertEquals(3, ops.getNumber(ops.createNumeric(3)).orElseThrow().intValue());
        assertTrue(ops.getBoolean(ops.createBoolean(true)).orElseThrow());
        assertEquals("s", ops.getString(ops.createString("s")).orElseThrow());
        assertTrue(ops.getNumber(ops.createString("s")).isError());

        // add takes either a plain value or a DataResult; build merges the entries into the given
        // empty value.
        T built = ops.mapBuilder().add("a", ops.createInt(1)).add("b", DataResult.success(ops.createInt(2))).build(ops.empty()).orElseThrow();
        assertEquals(2, ops.fromKey(built, "b", Serializer.INTEGER).orElseThrow());
        // One failed entry makes the whole build fail.
        assertTrue(ops.mapBuilder().add("a", DataResult.error(() -> "bad")).build(ops.empty()).isError());
        assertEquals(List.of(1, 2), ints(ops, ops.listBuilder().add(ops.createInt(1)).add(DataResult.success(ops.createInt(2))).build(ops.empty()).orElseThrow()));
        assertTrue(ops.listBuilder().add(DataResult.error(() -> "bad")).build(ops.empty()).isError());
    }

    @Test
    void operatorsCreateMergeAndReadTheirFormat() {
        createsMergesAndReads(JsonOperator.INSTANCE);
        createsMergesAndReads(NbtOperator.INSTANCE);
    }

    @Test
    void aValueReadFromJsonIsWrittenToNbtAndBack() {
        Serializer<List<Integer>> counts = Serializer.list(Serializer.INTEGER).withField("counts").codec();
        JsonElement json = JsonParser.parseString("{\"counts\":[1,2]}");
        List<Integer> value = counts.read(JsonOperator.INSTANCE, json).orElseThrow();
        Tag nbt = counts.writeStart(NbtOperator.INSTANCE, value).orElseThrow();
        List<Integer> fromNbt = counts.read(NbtOperator.INSTANCE, nbt).orElseThrow();
        // The JSON written after the trip through NBT equals the parsed input, so nothing is lost
        // between the formats.
        assertEquals(json, counts.writeStart(JsonOperator.INSTANCE, fromNbt).orElseThrow());
    }

    @Test
    void getMapRefusesARepeatedKey() {
        JsonOperator repeating = new JsonOperator() {
            @Override
            public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement map) {
                return DataResult.success(Stream.of(new Pair<>(createString("a"), createInt(1)), new Pair<>(createString("a"), createInt(2))));
            }
        };
        // Two entries with the same key make getMap return an error, whose message starts with
        // "Error while building map".
        String message = repeating.getMap(repeating.empty()).error().orElseThrow().message();
        assertTrue(message.startsWith("Error while building map"), message);
    }
}
