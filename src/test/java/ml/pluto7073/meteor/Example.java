/*
 * Shows one serializer, built from a record's two fields and its constructor, writing the same
 * Book to JSON and to NBT and reading each form back, printing all four results.
 */
package ml.pluto7073.meteor;

import com.google.gson.JsonElement;

import ml.pluto7073.meteor.nbt.Tag;
import ml.pluto7073.meteor.operators.JsonOperator;
import ml.pluto7073.meteor.operators.NbtOperator;
import ml.pluto7073.meteor.record.RecordSerializer;

/**
 * The README's example: a record written to JSON and to NBT, and read back from each.
 */
public class Example {

    record Book(String title, int pages) {}

    /**
     * The field order here sets the order the keys are written, title then pages, and matches the
     * argument order of Book::new.
     */
    static final Serializer<Book> BOOK = RecordSerializer.of(
            Serializer.STRING.withField("title").getter(Book::title),
            Serializer.INTEGER.withField("pages").getter(Book::pages),
            Book::new);

    public static void main(String[] args) {
        Book book = new Book("Meteor", 42);

        JsonElement json = BOOK.writeStart(JsonOperator.INSTANCE, book).orElseThrow();
        System.out.println("JSON: " + json);
        System.out.println("read from JSON: " + BOOK.read(JsonOperator.INSTANCE, json).orElseThrow());

        Tag nbt = BOOK.writeStart(NbtOperator.INSTANCE, book).orElseThrow();
        System.out.println("NBT: " + nbt);
        System.out.println("read from NBT: " + BOOK.read(NbtOperator.INSTANCE, nbt).orElseThrow());
    }
}
