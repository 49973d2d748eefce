/*
 * Implements the Operator contract over Gson's JSON tree, using JsonNull.INSTANCE as the empty
 * value. The merge methods copy an existing array or object into a new one, add to the copy and
 * return it, so the input is left unmodified. They treat the empty singleton as an empty
 * container, so merging can start from nothing. The readers check the element's kind and return an
 * error naming the value when it does not match.
 */
package ml.pluto7073.meteor.operators;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import ml.pluto7073.meteor.DataResult;
import ml.pluto7073.meteor.Pair;
import ml.pluto7073.meteor.Serializer;

public class JsonOperator implements Operator<JsonElement> {

    /**
     * The class has no fields, so one shared instance serves every caller.
     */
    public static final JsonOperator INSTANCE = new JsonOperator();

    @Override
    public JsonElement empty() {
        // The merge methods test for emptiness by identity, so only this singleton counts as
        // empty, not some other JsonNull object.
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> entries) {
        JsonObject object = new JsonObject();
        // Each key's string form becomes the member name, and a later pair with the same name
        // replaces an earlier one.
        entries.forEach(pair -> object.add(pair.first().getAsString(), pair.second()));
        return object;
    }

    @Override
    public JsonElement createList(Stream<JsonElement> elements) {
        JsonArray array = new JsonArray();
        elements.forEach(array::add);
        return array;
    }

    @Override
    public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement val) {
        // Only an array or the empty singleton is accepted. For example, merging 2 into empty
        // gives [2], and merging 2 into [1] gives a new array [1,2]. On failure the untouched list
        // is kept as the partial result.
        if (!(list instanceof JsonArray) && list != empty())
            return new DataResult.Error<>(() -> "mergeToList called with not a list: " + list, Optional.of(list));
        JsonArray res = new JsonArray();
        if (list != empty())
            res.addAll(list.getAsJsonArray());
        res.add(val);
        return new DataResult.Success<>(res);
    }

    @Override
    public DataResult<JsonElement> mergeToList(JsonElement list, List<JsonElement> values) {
        if (!(list instanceof JsonArray) && list != empty())
            return new DataResult.Error<>(() -> "mergeToList called with not a list: " + list, Optional.of(list));
        JsonArray result = new JsonArray();
        if (list != empty())
            result.addAll(list.getAsJsonArray());
        values.forEach(result::add);
        return new DataResult.Success<>(result);
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        if (!(map instanceof JsonObject) && map != empty())
            return new DataResult.Error<>(() -> "mergeToMap called with non-map: " + map, Optional.of(map));
        // Only a JSON string primitive may be a key; a numeric key fails even though getAsString
        // could render it.
        if (key instanceof JsonPrimitive && key.getAsJsonPrimitive().isString()) {
            JsonObject res = new JsonObject();
            if (map != empty()) {
                for (var entry : map.getAsJsonObject().entrySet()) {
                    res.add(entry.getKey(), entry.getValue());
                }
            }
            // Because this runs after the copy, a key that is already present is overwritten in
            // the new object.
            res.add(key.getAsString(), value);
            return new DataResult.Success<>(res);
        }
        return new DataResult.Error<>(() -> "key is not a string: " + key, Optional.of(map));
    }

    @Override
    public JsonElement createNumeric(Number number) {
        return new JsonPrimitive(number);
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(Boolean value) {
        // Stores a real JSON boolean rather than the default numeric 1 or 0.
        return new JsonPrimitive(value);
    }

    @Override
    public DataResult<Stream<JsonElement>> getList(JsonElement list) {
        if (list instanceof JsonArray) {
            // The elements are copied into a list, so the returned stream holds the array's
            // contents as they were at the time of the call.
            ArrayList<JsonElement> inList = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                inList.add(e);
            }
            return new DataResult.Success<>(inList.stream());
        }
        return new DataResult.Error<>(() -> "Not a JsonArray: " + list, Optional.empty());
    }

    @Override
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement map) {
        if (map instanceof JsonObject) {
            var decodedList = new ArrayList<Pair<JsonElement, JsonElement>>();
            for (var entry : map.getAsJsonObject().entrySet()) {
                // Keys are wrapped as string primitives, so they pass mergeToMap's key check when
                // written back.
                decodedList.add(new Pair<>(new JsonPrimitive(entry.getKey()), entry.getValue()));
            }
            return new DataResult.Success<>(decodedList.stream());
        }
        return new DataResult.Error<>(() -> "Not a JsonObject: " + map, Optional.empty());
    }

    @Override
    public DataResult<Boolean> getBoolean(JsonElement value) {
        // Only a JSON boolean is accepted, so a numeric 1 is rejected instead of being read as
        // true, which the number-based default would do.
        if (value instanceof JsonPrimitive && value.getAsJsonPrimitive().isBoolean())
            return new DataResult.Success<>(value.getAsBoolean());
        return new DataResult.Error<>(() -> "Not a boolean: " + value, Optional.empty());
    }

    @Override
    public DataResult<String> getString(JsonElement value) {
        if (value instanceof JsonPrimitive && value.getAsJsonPrimitive().isString())
            return new DataResult.Success<>(value.getAsString());
        return new DataResult.Error<>(() -> "Not a string: " + value, Optional.empty());
    }

    @Override
    public <R> DataResult<R> fromKey(JsonElement value, String key, Serializer<R> serializer) {
        // A missing key and a value that is not an object give different errors.
        if (value instanceof JsonObject object) {
            if (object.has(key))
                return serializer.read(this, object.get(key));
            else
                return new DataResult.Error<>(() -> "JsonObject does not contain key: " + key, Optional.empty());
        }
        return new DataResult.Error<>(() -> "Not a JsonObject: " + value, Optional.empty());
    }

    @Override
    public DataResult<Number> getNumber(JsonElement value) {
        // A string holding digits, such as "5", is not accepted as a number.
        if (value instanceof JsonPrimitive && value.getAsJsonPrimitive().isNumber())
            return new DataResult.Success<>(value.getAsNumber());
        return new DataResult.Error<>(() -> "Not a number: " + value, Optional.empty());
    }
}
