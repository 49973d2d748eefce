/*
 * Tests that a record serializer, built from field serializers paired with getters plus the record
 * constructor, writes a record as a map keyed by field name in both JSON and NBT and reads it back
 * equal. It also checks that one bad or absent field makes the whole read an error rather than a
 * partial record.
 */
package ml.pluto7073.meteor.record;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import ml.pluto7073.meteor.Serializer;
import ml.pluto7073.meteor.nbt.CompoundTag;
import ml.pluto7073.meteor.nbt.IntTag;
import ml.pluto7073.meteor.nbt.StringTag;
import ml.pluto7073.meteor.nbt.Tag;
import ml.pluto7073.meteor.operators.JsonOperator;
import ml.pluto7073.meteor.operators.NbtOperator;

class RecordSerializerTest {

    record Point(int x, String name) {}

    record Box(int width, int height, boolean open) {}

    /**
     * Each field serializer is tied to its accessor for writing, and Point::new receives the
     * decoded values in the listed order, x then name, matching its (int, String) parameters.
     */
    static final Serializer<Point> POINT = RecordSerializer.of(
            Serializer.INTEGER.withField("x").getter(Point::x),
            Serializer.STRING.withField("name").getter(Point::name),
            Point::new);

    @Test
    void recordWritesItsFieldsAndReadsBack() {
        Point point = new Point(1, "p");
        var json = POINT.writeStart(JsonOperator.INSTANCE, point).orElseThrow();
        assertEquals(JsonParser.parseString("{\"x\":1,\"name\":\"p\"}"), json);
        assertEquals(point, POINT.read(JsonOperator.INSTANCE, json).orElseThrow());

        // The same serializer, given the NBT operator, yields a CompoundTag holding an IntTag and
        // a StringTag instead of JSON primitives.
        Tag nbt = POINT.writeStart(NbtOperator.INSTANCE, point).orElseThrow();
        assertEquals(new CompoundTag(Map.of("x", IntTag.valueOf(1), "name", StringTag.valueOf("p"))), nbt);
        assertEquals(point, POINT.read(NbtOperator.INSTANCE, nbt).orElseThrow());

        Serializer<Box> box = RecordSerializer.of(
                Serializer.INTEGER.withField("width").getter(Box::width),
                Serializer.INTEGER.withField("height").getter(Box::height),
                Serializer.BOOLEAN.withField("open").getter(Box::open),
                Box::new);
        Box value = new Box(2, 3, true);
        // Three fields, one of them boolean, survive an NBT round trip; only equality after
        // reading is checked, not the written shape.
        assertEquals(value, box.read(NbtOperator.INSTANCE, box.writeStart(NbtOperator.INSTANCE, value).orElseThrow()).orElseThrow());
    }

    @Test
    void anErrorInAnyFieldReachesTheResult() {
        // With x absent the read must fail; no default value is filled in.
        assertTrue(POINT.read(JsonOperator.INSTANCE, JsonParser.parseString("{\"name\":\"p\"}")).isError());
        // A number where a string is expected also fails, so fields are not converted between
        // kinds.
        assertTrue(POINT.read(JsonOperator.INSTANCE, JsonParser.parseString("{\"x\":1,\"name\":2}")).isError());
        CompoundTag wrongKind = new CompoundTag();
        // "1" stored as a StringTag where an int is expected is refused even though the text is
        // numeric.
        wrongKind.put("x", StringTag.valueOf("1"));
        wrongKind.put("name", StringTag.valueOf("p"));
        assertTrue(POINT.read(NbtOperator.INSTANCE, wrongKind).isError());
    }
}
