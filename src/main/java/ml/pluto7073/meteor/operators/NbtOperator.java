/*
 * Implements the Operator contract over NBT tags, with EndTag.INSTANCE as the empty value and
 * CompoundTag and ListTag as map and list. The merge methods copy the existing container into a
 * new tag before adding, so the input tag is left unchanged. The typed create methods keep the
 * exact tag type, while the generic createNumeric always yields a DoubleTag. Booleans are stored
 * as bytes and read back only from a ByteTag.
 */
package ml.pluto7073.meteor.operators;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import ml.pluto7073.meteor.DataResult;
import ml.pluto7073.meteor.Pair;
import ml.pluto7073.meteor.Serializer;
import ml.pluto7073.meteor.map.MapLike;
import ml.pluto7073.meteor.nbt.ByteTag;
import ml.pluto7073.meteor.nbt.CompoundTag;
import ml.pluto7073.meteor.nbt.DoubleTag;
import ml.pluto7073.meteor.nbt.EndTag;
import ml.pluto7073.meteor.nbt.FloatTag;
import ml.pluto7073.meteor.nbt.IntTag;
import ml.pluto7073.meteor.nbt.ListTag;
import ml.pluto7073.meteor.nbt.LongTag;
import ml.pluto7073.meteor.nbt.NumericTag;
import ml.pluto7073.meteor.nbt.ShortTag;
import ml.pluto7073.meteor.nbt.StringTag;
import ml.pluto7073.meteor.nbt.Tag;

public class NbtOperator implements Operator<Tag> {

    /**
     * The class has no fields, so one shared instance serves every caller.
     */
    public static final NbtOperator INSTANCE = new NbtOperator();

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag tag = new CompoundTag();
        // Each key tag's string form names the compound entry; an equal name later in the stream
        // is passed to put again.
        entries.forEach(pair -> tag.put(pair.first().getAsString(), pair.second()));
        return tag;
    }

    @Override
    public Tag createList(Stream<Tag> elements) {
        ListTag list = new ListTag();
        elements.forEach(list::add);
        return list;
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, Tag val) {
        // Emptiness is checked by identity against EndTag.INSTANCE, so only that singleton starts
        // a new list.
        if (!(list instanceof ListTag) && list != empty()) {
            return DataResult.error(() -> "mergeToList() called on a non-list (" + list.getClass() + ")");
        }

        // A new ListTag receives the old elements and then the value, so the list passed in is not
        // modified.
        ListTag tag = new ListTag();
        if (list != empty()) {
            tag.addAll(((ListTag) list));
        }
        tag.add(val);
        return DataResult.success(tag);
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, List<Tag> values) {
        if (!(list instanceof ListTag) && list != empty()) {
            return DataResult.error(() -> "mergeToList() called on a non-list (" + list.getClass() + ")");
        }

        ListTag tag = new ListTag();
        if (list != empty()) {
            tag.addAll(((ListTag) list));
        }
        // Appends all values after a single copy, instead of folding one merge per value as the
        // default method does.
        tag.addAll(values);
        return DataResult.success(tag);
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map != empty()) {
            return DataResult.error(() -> "mergeToMap() called on a non-map (" + map.getClass() + ")");
        }

        // Only a StringTag key is accepted; any other key tag, numeric ones included, gives an
        // error.
        if (key instanceof StringTag keyTag) {
            CompoundTag tag = new CompoundTag();
            if (map != empty()) {
                // We know this is a CompoundTag at this point in the function
                //noinspection DataFlowIssue
                for (final Map.Entry<String, Tag> oldEntry : ((CompoundTag) map).entrySet()) {
                    tag.put(oldEntry.getKey(), oldEntry.getValue());
                }
            }

            // Because this runs after the old entries are copied, an existing key is replaced in
            // the new compound.
            tag.put(keyTag.getAsString(), value);
            return DataResult.success(tag);
        }

        return DataResult.error(() -> "key is not an instance of StringTag");
    }

    @Override
    public Tag createNumeric(Number number) {
        // Every number becomes a double here. For example, createNumeric(5) gives a DoubleTag
        // holding 5.0, while createInt(5) gives an IntTag.
        return DoubleTag.valueOf(number.doubleValue());
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<Stream<Tag>> getList(Tag list) {
        if (list instanceof ListTag tag) {
            // The elements are copied, so the stream does not read from the ListTag itself.
            return new DataResult.Success<>(new ArrayList<Tag>(tag).stream());
        }
        return new DataResult.Error<>(() -> "Not a list: " + list, Optional.empty());
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag map) {
        if (map instanceof CompoundTag tag)
            return new DataResult.Success<>(tag.entrySet().stream()
                    .map(entry -> new Pair<>(createString(entry.getKey()), entry.getValue())));
        return DataResult.error(() -> "Not a CompoundTag: " + map.getClass());
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag map) {
        // Keeps the interface default, which collects getMapValues into a MapLike and turns an
        // IllegalStateException from Pair.toMap into an error.
        return Operator.super.getMap(map);
    }

    @Override
    public DataResult<Number> getNumber(Tag value) {
        // Any NumericTag qualifies, whatever its width.
        if (value instanceof NumericTag numericTag) {
            return new DataResult.Success<>(numericTag.getAsNumber());
        }
        return new DataResult.Error<>(() -> "Not a number:" + value, Optional.empty());
    }

    @Override
    public DataResult<String> getString(Tag value) {
        if (value instanceof StringTag stringTag)
            return new DataResult.Success<>(stringTag.getAsString());
        return new DataResult.Error<>(() -> "Not a string: " + value, Optional.empty());
    }

    @Override
    public Tag createByte(Byte value) {
        return ByteTag.valueOf(value.byteValue());
    }

    @Override
    public Tag createShort(Short value) {
        return ShortTag.valueOf(value);
    }

    @Override
    public Tag createInt(Integer value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(Long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(Float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(Double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(Boolean value) {
        // true is stored as byte 1 and false as byte 0.
        return ByteTag.valueOf(value ? (byte) 1 : (byte) 0);
    }

    @Override
    public DataResult<Boolean> getBoolean(Tag value) {
        // Any nonzero byte reads as true, so a byte of 2 gives true. An IntTag holding 1 is
        // rejected, unlike with the number-based default.
        if (value instanceof ByteTag b)
            return new DataResult.Success<>(b.getAsByte() != 0);
        return new DataResult.Error<>(() -> "Not a boolean: " + value, Optional.empty());
    }

    @Override
    public <R> DataResult<R> fromKey(Tag value, String key, Serializer<R> serializer) {
        if (value instanceof CompoundTag tag) {
            // A missing key and a tag that is not a compound give different errors.
            if (tag.contains(key))
                return serializer.read(this, tag.get(key));
            return new DataResult.Error<>(() -> "No key " + key + " in MapLike: " + value, Optional.empty());
        }
        return new DataResult.Error<>(() -> "Not a map: " + value, Optional.empty());
    }
}
