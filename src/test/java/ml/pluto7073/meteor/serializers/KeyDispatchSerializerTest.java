/*
 * Tests a serializer that chooses a sub-serializer by a string key. On write, the key taken from
 * the value is stored beside that sub-serializer's output. On read, the stored key is looked up to
 * find the serializer for the rest. A sub-serializer whose output is not a map, like Label's plain
 * string, is placed under "value". The partial form lets both the key function and the lookup
 * fail, and it uses a caller-chosen key field.
 */
package ml.pluto7073.meteor.serializers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import ml.pluto7073.meteor.DataResult;
import ml.pluto7073.meteor.Serializer;
import ml.pluto7073.meteor.nbt.CompoundTag;
import ml.pluto7073.meteor.nbt.DoubleTag;
import ml.pluto7073.meteor.nbt.StringTag;
import ml.pluto7073.meteor.operators.JsonOperator;
import ml.pluto7073.meteor.operators.NbtOperator;
import ml.pluto7073.meteor.operators.Operator;
import ml.pluto7073.meteor.record.RecordSerializer;

class KeyDispatchSerializerTest {

    interface Shape {}

    record Circle(double radius) implements Shape {}

    record Label(String text) implements Shape {}

    static final Map<String, Serializer<? extends Shape>> KINDS = Map.of(
            "circle", RecordSerializer.of(Serializer.DOUBLE.withField("radius").getter(Circle::radius), Circle::new),
            "label", Serializer.STRING.map(Label::new, Label::text));

    /**
     * Anything that is not a Circle gets the key "label".
     */
    static final Serializer<Shape> SHAPE = Serializer.STRING.dispatch(
            shape -> shape instanceof Circle ? "circle" : "label", KINDS::get);

    /**
     * Writes and then reads with the same operator; each orElseThrow turns an error result into a
     * test failure.
     */
    private static <T> void roundTrip(Operator<T> ops, Serializer<Shape> serializer, Shape shape) {
        assertEquals(shape, serializer.read(ops, serializer.writeStart(ops, shape).orElseThrow()).orElseThrow());
    }

    @Test
    void writesTheKeyBesideTheValueAndReadsItBack() {
        assertEquals(JsonParser.parseString("{\"type\":\"circle\",\"radius\":2.0}"),
                SHAPE.writeStart(JsonOperator.INSTANCE, new Circle(2)).orElseThrow());
        // Label's output is a string, not a map, so it sits under "value" next to "type".
        assertEquals(JsonParser.parseString("{\"type\":\"label\",\"value\":\"hi\"}"),
                SHAPE.writeStart(JsonOperator.INSTANCE, new Label("hi")).orElseThrow());
        assertEquals(new CompoundTag(Map.of("type", StringTag.valueOf("circle"), "radius", DoubleTag.valueOf(2))),
                SHAPE.writeStart(NbtOperator.INSTANCE, new Circle(2)).orElseThrow());
        for (Shape shape : new Shape[] {new Circle(2), new Label("hi")}) {
            roundTrip(JsonOperator.INSTANCE, SHAPE, shape);
            roundTrip(NbtOperator.INSTANCE, SHAPE, shape);
        }
    }

    @Test
    void missingOrRefusedKeysGiveErrors() {
        // Without a "type" entry, no sub-serializer can be chosen.
        assertTrue(SHAPE.read(JsonOperator.INSTANCE, JsonParser.parseString("{\"radius\":2.0}")).isError());
        assertTrue(SHAPE.read(JsonOperator.INSTANCE, JsonParser.parseString("{\"type\":\"square\"}")).isError());

        // The key field here is "kind", not "type". The key function fails for non-circles on
        // write, and the lookup fails for every key except "circle" on read, even though KINDS
        // also holds "label".
        Serializer<Shape> circlesOnly = Serializer.STRING.partialDispatch("kind",
                shape -> shape instanceof Circle ? DataResult.success("circle") : DataResult.error(() -> "not a circle"),
                key -> key.equals("circle") ? DataResult.success(KINDS.get(key)) : DataResult.error(() -> "unknown " + key));
        roundTrip(NbtOperator.INSTANCE, circlesOnly, new Circle(1));
        assertTrue(circlesOnly.writeStart(NbtOperator.INSTANCE, new Label("hi")).isError());
        CompoundTag label = new CompoundTag();
        label.put("kind", StringTag.valueOf("label"));
        label.put("value", StringTag.valueOf("hi"));
        // This is a well-formed label in the default layout, yet the lookup refuses the key
        // "label".
        assertTrue(circlesOnly.read(NbtOperator.INSTANCE, label).isError());
    }
}
