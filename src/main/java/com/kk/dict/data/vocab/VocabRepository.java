/*
 * Reads the study lists from the bundled vocabulary database, on one lazily created shared
 * instance, and turns flat joined rows into the nested models the list screens use. The exam and
 * recommend readers depend on ORDER BY keeping each group's rows together. They open a new group
 * whenever the group id differs from the previous row's, and always append to the group opened
 * last. The word readers use the same pattern to put header items between runs of one stroke count
 * or one lesson. getFavoriteBooks looks up each collected entry with its own query.
 */
package com.kk.dict.data.vocab;

import android.database.Cursor;

import com.kk.dict.chengyu.provider.CollectionTable.CollectionEntry;
import com.kk.dict.data.AssetDatabase;
import com.kk.dict.data.groups.ExamData;
import com.kk.dict.data.groups.RecommendGroupData;
import com.kk.dict.data.groups.RecommendWordData;
import com.kk.dict.data.groups.WordData;
import com.kk.dict.util.DataModels;

import java.util.ArrayList;
import java.util.List;

/**
 * The study-list database vocabulary.db, which SplashActivity copies from the assets to
 * getDirectory() + getFileName(). Its tables are in src/main/data/vocabulary.sql.
 */
public class VocabRepository extends AssetDatabase {

    private static VocabRepository instance;

    public static synchronized VocabRepository getInstance() {
        if (instance == null) {
            instance = new VocabRepository();
        }
        return instance;
    }

    private VocabRepository() {
        super("vocabulary.db");
    }

    /**
     * The lock covers only opening the cursor. Callers read the cursor afterwards and must close
     * it themselves.
     */
    private synchronized Cursor query(String sql, String... args) {
        return open().rawQuery(sql, args);
    }

    /** The exam groups' names, each with its lists. */
    public DataModels.ListPairModel getExamLists() {
        DataModels.ListPairModel model = new DataModels.ListPairModel();
        // This is an inner join, so a group with no items produces no rows and therefore no name.
        Cursor cursor = query("SELECT g.id, g.name, i.text_id, i.name, i.title, i.detail FROM exam_group g"
                + " JOIN exam_item i ON i.group_id = g.id ORDER BY g.id, i.text_id");
        // Starts at -1 so that the first row opens the first group. names and lists grow together
        // and stay index-aligned.
        int groupId = -1;
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) != groupId) {
                groupId = cursor.getInt(0);
                model.names.add(cursor.getString(1));
                model.lists.add(new ArrayList<ExamData.ExamItem>());
            }
            ExamData.ExamItem item = new ExamData.ExamItem();
            item.textId = cursor.getInt(2);
            item.name = cursor.getString(3);
            item.title = cursor.getString(4);
            item.detail = cursor.getString(5);
            // Appends to the list of the group opened last. This is correct only because the rows
            // are ordered by g.id.
            model.lists.get(model.lists.size() - 1).add(item);
        }
        cursor.close();
        return model;
    }

    /** The recommended books: one page each, with its groups and their lists. */
    public DataModels.GroupModel getRecommends() {
        DataModels.GroupModel model = new DataModels.GroupModel();
        // The three lists run in parallel: index i of words, groups and nested all belong to one
        // book. Within a book, groups.get(i).get(j) pairs with nested.get(i).get(j).
        model.words = new ArrayList<WordData.WordItem>();
        model.groups = new ArrayList<List<RecommendGroupData.RecommendGroup>>();
        model.nested = new ArrayList<List<List<RecommendWordData.RecommendWord>>>();
        Cursor cursor = query("SELECT b.id, b.name, g.id, g.name, w.id, w.title, w.name, w.description, w.type"
                + " FROM recommend_book b JOIN recommend_group g ON g.book_id = b.id"
                + " JOIN recommend_word w ON w.group_id = g.id ORDER BY b.id, g.id, w.id");
        int bookId = -1;
        // groupId carries over from one book to the next. The join ties each group to a single
        // book, so a change of book also changes the group id and opens a group on the new page.
        int groupId = -1;
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) != bookId) {
                bookId = cursor.getInt(0);
                WordData.WordItem book = new WordData.WordItem();
                book.id = bookId;
                book.name = cursor.getString(1);
                model.words.add(book);
                model.groups.add(new ArrayList<RecommendGroupData.RecommendGroup>());
                model.nested.add(new ArrayList<List<RecommendWordData.RecommendWord>>());
            }
            // Fetched again on every row, so the word below lands in a group list of the current
            // book.
            List<List<RecommendWordData.RecommendWord>> pageLists = model.nested.get(model.nested.size() - 1);
            if (cursor.getInt(2) != groupId) {
                groupId = cursor.getInt(2);
                RecommendGroupData.RecommendGroup group = new RecommendGroupData.RecommendGroup();
                group.id = groupId;
                group.name = cursor.getString(3);
                model.groups.get(model.groups.size() - 1).add(group);
                // Adds a word list next to each new group, keeping a group and its words at the
                // same index.
                pageLists.add(new ArrayList<RecommendWordData.RecommendWord>());
            }
            RecommendWordData.RecommendWord word = new RecommendWordData.RecommendWord();
            word.id = cursor.getInt(4);
            word.title = cursor.getString(5);
            word.name = cursor.getString(6);
            word.description = cursor.getString(7);
            word.type = cursor.getInt(8);
            pageLists.get(pageLists.size() - 1).add(word);
        }
        cursor.close();
        return model;
    }

    /** An exam list's characters under a header (type 1) per stroke count, fewest strokes first. */
    public List<DataModels.ItemModel> getBihuaItems(int textId) {
        List<DataModels.ItemModel> items = new ArrayList<DataModels.ItemModel>();
        Cursor cursor = query("SELECT bihua, word, pinyin, description FROM exam_word WHERE text_id = ?"
                + " ORDER BY bihua, sort", String.valueOf(textId));
        // Bihua values 3, 3, 5 give items [header "3画", word, word, header "5画", word], with
        // headers as type 1 and words as type 2.
        int bihua = -1;
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) != bihua) {
                bihua = cursor.getInt(0);
                items.add(new DataModels.ItemModel(1, bihua + "画"));
            }
            items.add(new DataModels.ItemModel(2, cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return items;
    }

    /** A text's words under a header (type 1) per lesson. */
    public List<DataModels.ItemModel> getGradeItems(int textId) {
        List<DataModels.ItemModel> items = new ArrayList<DataModels.ItemModel>();
        // Starts as null so the first row always produces a header. After that a header appears
        // only when the lesson changes between consecutive rows, so a lesson that comes back after
        // another gets a second header.
        String lesson = null;
        // textId is passed as getGradeWords' bookId, so grade lists are keyed by book_id.
        for (String[] row : getGradeWords(textId)) {
            if (!row[0].equals(lesson)) {
                lesson = row[0];
                items.add(new DataModels.ItemModel(1, lesson));
            }
            // row[4] holds the description. The zipin at row[3] is not carried into these items.
            items.add(new DataModels.ItemModel(2, row[1], row[2], row[4]));
        }
        return items;
    }

    /** A grade list's rows {lesson, word, pinyin, zipin, description} in lesson order. */
    public List<String[]> getGradeWords(int bookId) {
        List<String[]> rows = new ArrayList<String[]>();
        // All five columns are read as strings, zipin included. Rows come in sort order, which
        // getGradeItems relies on to keep each lesson's words together.
        Cursor cursor = query("SELECT lesson, word, pinyin, zipin, description FROM grade_word WHERE book_id = ?"
                + " ORDER BY sort", String.valueOf(bookId));
        while (cursor.moveToNext()) {
            rows.add(new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)});
        }
        cursor.close();
        return rows;
    }

    /**
     * The collected lists: category 1 a recommended list (word = name, reading = title, count =
     * its type), category 2 an exam list. Entries whose list is gone are left out.
     */
    public List<DataModels.EntryModel> getFavoriteBooks(List<CollectionEntry> entries) {
        List<DataModels.EntryModel> models = new ArrayList<DataModels.EntryModel>();
        for (CollectionEntry entry : entries) {
            // Category 1 reads recommend_word by its id, and any other category reads exam_item by
            // text_id. The literal 0 fills the third column so that both queries return the same
            // three-column shape.
            Cursor cursor = entry.category == 1
                    ? query("SELECT name, title, type FROM recommend_word WHERE id = ?", String.valueOf(entry.id))
                    : query("SELECT name, title, 0 FROM exam_item WHERE text_id = ?", String.valueOf(entry.id));
            // An entry with no matching row is skipped, so the result can be shorter than entries
            // and its indexes need not line up with them.
            if (cursor.moveToFirst()) {
                models.add(new DataModels.EntryModel(entry, cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2)));
            }
            cursor.close();
        }
        return models;
    }
}
