/*
 * Builds NBT tags by hand, reads them back through NbtOperator and serializers, and walks them
 * with a visitor whose log shows the order of visits. It also checks that list tags keep to one
 * element type and that a field codec writes a compound holding its key.
 */
package ml.pluto7073.meteor.nbt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ml.pluto7073.meteor.Serializer;
import ml.pluto7073.meteor.map.MapLike;
import ml.pluto7073.meteor.operators.NbtOperator;

class TagTest {

    /** Records what it visits, going into compounds and lists. */
    static class Recorder implements TagVisitor {
        final List<String> seen = new ArrayList<>();

        /**
         * Logs the container's name, then dispatches each child back into this recorder, so nested
         * tags are logged depth-first right after their container.
         */
        private void all(String name, Iterable<? extends Tag> tags) {
            seen.add(name);
            tags.forEach(tag -> tag.accept(this));
        }

        @Override public void visitString(StringTag tag) { seen.add("string " + tag.getAsString()); }
        @Override public void visitByte(ByteTag tag) { seen.add("byte " + tag.getAsString()); }
        @Override public void visitShort(ShortTag tag) { seen.add("short " + tag.getAsString()); }
        @Override public void visitInt(IntTag tag) { seen.add("int " + tag.getAsString()); }
        @Override public void visitLong(LongTag tag) { seen.add("long " + tag.getAsString()); }
        @Override public void visitFloat(FloatTag tag) { seen.add("float " + tag.getAsString()); }
        @Override public void visitDouble(DoubleTag tag) { seen.add("double " + tag.getAsString()); }
        @Override public void visitByteArray(ByteArrayTag tag) { all("byte array", tag); }
        @Override public void visitIntArray(IntArrayTag tag) { all("int array", tag); }
        @Override public void visitLongArray(LongArrayTag tag) { all("long array", tag); }
        @Override public void visitList(ListTag tag) { all("list", tag); }
        /**
         * Only the values are visited, not their names, in the map's insertion order.
         */
        @Override public void visitCompound(CompoundTag tag) { all("compound", tag.entrySet().stream().map(e -> e.getValue()).toList()); }
        @Override public void visitEnd(EndTag tag) { seen.add("end"); }
    }

    @Test
    void tagsReadThroughNbtOperatorAndWalkedByAVisitor() {
        NbtOperator ops = NbtOperator.INSTANCE;
        ListTag list = new ListTag();
        // The empty list takes a tag of any type; the first short fixes the element type at 2, so
        // the second short is accepted.
        list.add(ShortTag.valueOf((short) 1));
        list.add(ShortTag.valueOf((short) 2));
        LongArrayTag longs = new LongArrayTag();
        longs.add(LongTag.valueOf(7));
        CompoundTag compound = new CompoundTag();
        compound.put("name", StringTag.valueOf("n"));
        compound.put("list", list);
        compound.put("longs", longs);
        compound.put("flag", ByteTag.valueOf((byte) 1));
        compound.put("half", FloatTag.valueOf(0.5f));

        MapLike<Tag> map = ops.getMap(compound).orElseThrow();
        assertEquals("n", ops.getString(map.get("name")).orElseThrow());
        // The two short tags read back as the integers 1 and 2.
        assertEquals(List.of(1, 2), Serializer.list(Serializer.INTEGER).read(ops, map.get("list")).orElseThrow());
        assertTrue(ops.getBoolean(map.get("flag")).orElseThrow());
        assertEquals(0.5f, ops.getNumber(map.get("half")).orElseThrow());
        // A missing key gives EndTag, the operator's empty value, rather than null.
        assertEquals(EndTag.INSTANCE, map.get("missing"));

        Recorder recorder = new Recorder();
        compound.accept(recorder);
        EndTag.INSTANCE.accept(recorder);
        // The log follows insertion order (name, list, longs, flag, half) and ends with the
        // separate end visit.
        assertEquals(List.of("compound", "string n", "list", "short 1", "short 2", "long array", "long 7",
                "byte 1", "float 0.5", "end"), recorder.seen);
    }

    @Test
    void aListHoldsTagsOfOneType() {
        ListTag list = new ListTag();
        // An empty list reports End's id 0, which lets canHold accept a tag of any type.
        assertEquals(0, list.getElementType());
        assertTrue(list.addTag(0, IntTag.valueOf(1)));
        assertEquals(3, list.getElementType());
        // Once the list holds an int, its element type is 3, so addTag and setTag refuse a string
        // by returning false rather than throwing.
        assertFalse(list.addTag(1, StringTag.valueOf("a")));
        assertFalse(list.setTag(0, StringTag.valueOf("a")));
        assertTrue(list.setTag(0, IntTag.valueOf(2)));
        assertEquals(List.of(IntTag.valueOf(2)), list);
        // The List add path throws instead, because ListBackedTag.add turns that false into an
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> list.add(StringTag.valueOf("a")));
        list.remove(0);
        // Removing the only element empties the list again, so a string now fits and sets the
        // element type to 8.
        assertTrue(list.addTag(0, StringTag.valueOf("a")));
        assertEquals(8, list.getElementType());

        IntArrayTag ints = new IntArrayTag();
        // Array tags have a fixed element type, 3 for ints, even while empty, so a long is
        // refused.
        assertEquals(3, ints.getElementType());
        assertFalse(ints.addTag(0, LongTag.valueOf(1)));
        assertTrue(ints.addTag(0, IntTag.valueOf(1)));
    }

    @Test
    void aMapWrittenToNbtHoldsItsKeyAndReadsBack() {
        Serializer<Integer> count = Serializer.INTEGER.withField("count").codec();
        Tag written = count.writeStart(NbtOperator.INSTANCE, 5).orElseThrow();
        // What is written is a compound whose count entry is the int tag 5.
        assertEquals(IntTag.valueOf(5), ((CompoundTag) written).get("count"));
        assertEquals(5, count.read(NbtOperator.INSTANCE, written).orElseThrow());
    }
}
