/*
 * Runs the same round-trip and rejection checks against both the JSON and the NBT operator, so
 * each serializer must write a value and read back an equal one in either format. The helpers are
 * generic over the operator's data type. roundTrip fails the test if writing or reading gives an
 * error, or if the value read back differs.
 */
package ml.pluto7073.meteor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import ml.pluto7073.meteor.operators.JsonOperator;
import ml.pluto7073.meteor.operators.NbtOperator;
import ml.pluto7073.meteor.operators.Operator;

class SerializerTest {

    private static <T, R> void roundTrip(Operator<T> ops, Serializer<R> serializer, R value) {
        T written = serializer.writeStart(ops, value).orElseThrow();
        assertEquals(value, serializer.read(ops, written).orElseThrow());
    }

    private static <T> void plainValues(Operator<T> ops) {
        roundTrip(ops, Serializer.BYTE, (byte) 7);
        roundTrip(ops, Serializer.SHORT, (short) -300);
        roundTrip(ops, Serializer.INTEGER, 70000);
        roundTrip(ops, Serializer.LONG, 1L << 40);
        roundTrip(ops, Serializer.FLOAT, 1.5f);
        roundTrip(ops, Serializer.DOUBLE, 2.25);
        roundTrip(ops, Serializer.STRING, "meteor");
        roundTrip(ops, Serializer.BOOLEAN, true);

        // Reading checks the kind of the data, so a string holding digits is not an integer and
        // the string "true" is not a boolean.
        assertTrue(Serializer.INTEGER.read(ops, ops.createString("7")).isError());
        assertTrue(Serializer.STRING.read(ops, ops.createInt(7)).isError());
        assertTrue(Serializer.BOOLEAN.read(ops, ops.createString("true")).isError());
    }

    @Test
    void plainValuesRoundTripAndRefuseTheWrongKind() {
        plainValues(JsonOperator.INSTANCE);
        plainValues(NbtOperator.INSTANCE);
    }

    private static <T> void derivedListAndField(Operator<T> ops) {
        // A Duration is stored as its count of seconds through LONG, so two minutes is written as
        // 120.
        Serializer<Duration> duration = Serializer.LONG.map(Duration::ofSeconds, Duration::getSeconds);
        roundTrip(ops, duration, Duration.ofMinutes(2));
        assertTrue(duration.read(ops, ops.createString("2m")).isError());

        Serializer<List<Integer>> list = Serializer.list(Serializer.INTEGER);
        roundTrip(ops, list, List.of(1, 2, 3));
        roundTrip(ops, list, List.of());
        assertTrue(list.read(ops, ops.createInt(1)).isError());

        Serializer<Integer> count = Serializer.INTEGER.withField("count").codec();
        roundTrip(ops, count, 5);
        // A map without the count key fails, and so does a bare number where a map is expected.
        assertTrue(count.read(ops, ops.createMap(Map.of(ops.createString("other"), ops.createInt(5)))).isError());
        assertTrue(count.read(ops, ops.createInt(5)).isError());
    }

    @Test
    void derivedValuesListsAndFieldsRoundTripAndRefuseBadInput() {
        derivedListAndField(JsonOperator.INSTANCE);
        derivedListAndField(NbtOperator.INSTANCE);
        // On JSON the field codec writes the number under its name in a one-entry object.
        assertEquals(JsonParser.parseString("{\"count\":5}"),
                Serializer.INTEGER.withField("count").codec().writeStart(JsonOperator.INSTANCE, 5).orElseThrow());
        DataResult<List<Integer>> mixed = Serializer.list(Serializer.INTEGER)
                .read(JsonOperator.INSTANCE, JsonParser.parseString("[1,\"x\",3]"));
        // A list with one bad element fails but keeps the good elements, 1 and 3, as its partial
        // value.
        assertEquals(List.of(1, 3), mixed.error().orElseThrow().partial().orElseThrow());
    }
}
