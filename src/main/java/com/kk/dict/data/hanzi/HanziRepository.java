/*
 * Reads character rows from the bundled character database through AssetDatabase's open(), on one
 * lazily created shared instance. Most lookups go through query, which reads the seven list
 * columns into ResultRecords.HanziRecord objects. getDetail and getHomophones instead fill the
 * fuller word.entity.HanziRecord, using detailRecord for the first four columns they share.
 * Reading searches match the '#'-delimited readings with LIKE patterns of the form %#syllable#%,
 * so a syllable matches only a whole reading. Every method closes its cursor before it returns.
 */
package com.kk.dict.data.hanzi;

import android.database.Cursor;

import com.kk.dict.data.AssetDatabase;
import com.kk.dict.data.word.entity.HanziRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The character database zidian.db, which SplashActivity copies from the assets to
 * getDirectory() + getFileName(). Table hanzi: id (code point), zi, pinyin (toned, '#'), py (toneless
 * readings as "#hao#"), zipin, bushou, zongbihua, buwei, jiegou, wubi, fanti, chaizibishun, zhujie
 * and wys (html).
 */
public class HanziRepository extends AssetDatabase {

    /**
     * These are the seven columns query reads, in the order its getInt and getString indexes
     * expect, so a change in this order needs the same change in query.
     */
    private static final String COLUMNS = "id, zi, pinyin, zipin, bushou, zongbihua, chaizibishun";

    private static HanziRepository instance;

    /**
     * The method is synchronized so that two threads asking at the same moment still share one
     * instance.
     */
    public static synchronized HanziRepository getInstance() {
        if (instance == null) {
            instance = new HanziRepository();
        }
        return instance;
    }

    private HanziRepository() {
        super("zidian.db");
    }

    /** Count of a syllable's characters. */
    public static class PinyinInfo {
        public int count;
        public int commonCount;
    }

    public ResultRecords.HanziRecord getRecordById(int id, long mask) {
        // Takes the first row with that id. When there is none it returns a fresh record with the
        // class's defaults (id 0, empty strings, zipin 1).
        List<ResultRecords.HanziRecord> list = query("id = ?", String.valueOf(id));
        return list.isEmpty() ? new ResultRecords.HanziRecord() : list.get(0);
    }

    public ResultRecords.HanziRecord getRecordByZi(String zi, long mask) {
        List<ResultRecords.HanziRecord> list = query("zi = ?", zi);
        return list.isEmpty() ? new ResultRecords.HanziRecord() : list.get(0);
    }

    /** The records of the characters found, in the order of zis. */
    public List<ResultRecords.HanziRecord> getRecordsByZi(List<String> zis, long mask) {
        List<ResultRecords.HanziRecord> records = new ArrayList<ResultRecords.HanziRecord>();
        for (String zi : zis) {
            // A character with no row adds nothing, so the result can be shorter than zis. A zi
            // that appears twice in zis adds its row twice.
            records.addAll(query("zi = ?", zi));
        }
        return records;
    }

    public PinyinInfo getPinyinInfo(String syllable) {
        PinyinInfo info = new PinyinInfo();
        // The pattern wraps the syllable in '#', so "hao" matches a py value of "#hao#" but not a
        // longer syllable that contains it. SUM(zipin = 1) counts the common characters, because
        // the comparison gives 1 or 0 for each row.
        Cursor cursor = open().rawQuery("SELECT COUNT(*), SUM(zipin = 1) FROM hanzi WHERE py LIKE ?",
                new String[] {"%#" + syllable + "#%"});
        if (cursor.moveToFirst()) {
            info.count = cursor.getInt(0);
            info.commonCount = cursor.getInt(1);
        }
        cursor.close();
        return info;
    }

    /** The characters of a toneless syllable, only the common ones when commonOnly. */
    public List<ResultRecords.HanziRecord> getRecordsBySyllable(String syllable, boolean commonOnly) {
        // Only the zipin filter is written into the SQL text. The syllable itself always travels
        // as a bound argument.
        return query("py LIKE ?" + (commonOnly ? " AND zipin = 1" : "") + " ORDER BY zongbihua, id",
                "%#" + syllable + "#%");
    }

    /** The records of the characters in chars, by total strokes ascending. */
    public List<ResultRecords.HanziRecord> getRecordsByChars(String chars) {
        List<ResultRecords.HanziRecord> records = new ArrayList<ResultRecords.HanziRecord>();
        // Returns an empty list early instead of building an IN list that has no placeholders.
        if (chars.length() == 0) {
            return records;
        }
        StringBuilder marks = new StringBuilder();
        String[] args = new String[chars.length()];
        // Adds one placeholder and one argument per UTF-16 unit. For "好人", marks becomes "?,?" and
        // args becomes {"好","人"}. A character outside the BMP becomes two separate one-unit
        // arguments.
        for (int i = 0; i < args.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            args[i] = chars.substring(i, i + 1);
        }
        return query("zi IN (" + marks + ") ORDER BY zongbihua, id", args);
    }

    /** The characters of a radical, by total strokes, then id. */
    public List<ResultRecords.HanziRecord> getRecordsByRadical(String bushou) {
        return query("bushou = ? ORDER BY zongbihua, id", bushou);
    }

    /** The characters with a total stroke count, by id. */
    public List<ResultRecords.HanziRecord> getRecordsByStrokes(int zongbihua) {
        return query("zongbihua = ? ORDER BY id", String.valueOf(zongbihua));
    }

    /** The full record of a character; zhujieFile and wysFile hold the html itself. Null if none. */
    public HanziRecord getDetail(int id) {
        // Columns 0 to 3 are in the order detailRecord reads them, and the rest are read by index
        // below, so the select list and those indexes must change together.
        Cursor cursor = open().rawQuery("SELECT id, zi, pinyin, zipin, bushou, jiegou, wubi, fanti,"
                + " zongbihua, buwei, zhujie, wys FROM hanzi WHERE id = ?", new String[] {String.valueOf(id)});
        // Stays null when no row has the id, and that null is what the caller gets back.
        HanziRecord record = null;
        if (cursor.moveToFirst()) {
            record = detailRecord(cursor);
            record.bushou = cursor.getString(4);
            record.jiegouType = cursor.getInt(5);
            record.wubi = cursor.getString(6);
            record.fanti = cursor.getString(7);
            record.bihuaCount = cursor.getInt(8);
            record.buweiCount = cursor.getInt(9);
            record.zhujieFile = cursor.getString(10);
            record.wysFile = cursor.getString(11);
        }
        cursor.close();
        return record;
    }

    /** For each toned reading, the other characters read so (readings with none left out). */
    public LinkedHashMap<String, List<HanziRecord>> getHomophones(int id, String pinyin) {
        LinkedHashMap<String, List<HanziRecord>> groups = new LinkedHashMap<String, List<HanziRecord>>();
        // Runs one query per reading, so "hǎo#hào" gives two queries. An empty pinyin, or a
        // leading '#', produces an empty reading, which the length check below drops.
        for (String reading : pinyin.split("#")) {
            List<HanziRecord> list = new ArrayList<HanziRecord>();
            // Wrapping the stored pinyin in '#' lets the pattern match a whole reading at the
            // start, middle or end of the list. The id filter excludes the character itself.
            // Results come common first (zipin 1 before 2), then by strokes, then by id.
            Cursor cursor = open().rawQuery("SELECT id, zi, pinyin, zipin FROM hanzi WHERE id <> ?"
                    + " AND ('#' || pinyin || '#') LIKE ? ORDER BY zipin, zongbihua, id",
                    new String[] {String.valueOf(id), "%#" + reading + "#%"});
            while (cursor.moveToNext()) {
                list.add(detailRecord(cursor));
            }
            cursor.close();
            // Empty readings, and readings no other character shares, are left out, so the map can
            // be empty. LinkedHashMap keeps the readings in their order in pinyin.
            if (reading.length() > 0 && list.size() > 0) {
                groups.put(reading, list);
            }
        }
        return groups;
    }

    /** A HanziRecord of a row that starts with id, zi, pinyin, zipin. */
    private static HanziRecord detailRecord(Cursor cursor) {
        // The remaining fields keep their defaults here; getDetail fills them itself after this
        // call.
        HanziRecord record = new HanziRecord();
        record.id = cursor.getInt(0);
        record.word = cursor.getString(1);
        record.pinyin = cursor.getString(2);
        record.zipinType = cursor.getInt(3);
        return record;
    }

    /**
     * Builds the SELECT from COLUMNS and the caller's where text, which may also carry an ORDER
     * BY. Values are always passed as bound args. When nothing matches, the list comes back empty.
     */
    private List<ResultRecords.HanziRecord> query(String where, String... args) {
        List<ResultRecords.HanziRecord> records = new ArrayList<ResultRecords.HanziRecord>();
        Cursor cursor = open().rawQuery("SELECT " + COLUMNS + " FROM hanzi WHERE " + where, args);
        while (cursor.moveToNext()) {
            ResultRecords.HanziRecord record = new ResultRecords.HanziRecord();
            record.id = cursor.getInt(0);
            record.zi = cursor.getString(1);
            record.pinyin = cursor.getString(2);
            record.zipin = cursor.getInt(3);
            record.bushou = cursor.getString(4);
            record.zongbihua = cursor.getInt(5);
            record.chaizibishun = cursor.getString(6);
            records.add(record);
        }
        cursor.close();
        return records;
    }
}
