/*
 * Lazily loads a whole tab-separated package into memory and serves lookups by first field. Every
 * query goes through isAvailable, which checks that the file still exists and drops the cache if
 * it does not. Otherwise it opens the file once and builds records and index together, so the two
 * are either both null or both set. Subclasses read through getRecords, find and first, which rely
 * on the instance lock so that a load and a close cannot interleave.
 */
package com.kk.dict.data;

import com.kk.dict.util.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A downloaded package (StoragePaths.basePath + "dict/" + getFileName()): a UTF-8 text file whose first
 * line is its version, then one record a line, fields separated by TAB. It is read on first use and
 * kept until close(), which the download engine calls before it replaces or deletes the file.
 */
public abstract class PackageFile {

    private final String fileName;
    /** The lowest package version this app reads (UpdateChecker's supportVersion). */
    private final int supportVersion;
    /**
     * Set only after a complete read, and reset to 0 by close.
     */
    private int version;
    private List<String[]> records;
    /**
     * Maps a first field to every record with that key, in file order; duplicate keys are all
     * kept.
     */
    private Map<String, List<String[]>> index;

    protected PackageFile(String fileName, int supportVersion) {
        this.fileName = fileName;
        this.supportVersion = supportVersion;
    }

    public String getFileName() {
        return fileName;
    }

    protected String getPath() {
        return StoragePaths.basePath + "dict/" + getFileName();
    }

    /** The package file is present and opens. */
    public synchronized boolean isAvailable() {
        // Checking existence on every call lets a deleted file clear the cache instead of serving
        // stale records.
        if (!new File(getPath()).exists()) {
            close();
            return false;
        }
        return open();
    }

    /** The installed package is older than the version this app supports. */
    public synchronized boolean needsUpgrade() {
        // Example: with supportVersion 2, an installed file whose first line is 1 needs an
        // upgrade; a missing file does not.
        return isAvailable() && version < supportVersion;
    }

    /** The installed version, 0 when there is none. */
    public synchronized int getVersion() {
        return isAvailable() ? version : 0;
    }

    public synchronized void close() {
        records = null;
        index = null;
        version = 0;
    }

    /** All records, in file order; empty when the package is missing. */
    protected synchronized List<String[]> getRecords() {
        return isAvailable() ? records : Collections.<String[]>emptyList();
    }

    /** The records whose first field is key. */
    protected synchronized List<String[]> find(String key) {
        List<String[]> ret = isAvailable() ? index.get(key) : null;
        return ret == null ? Collections.<String[]>emptyList() : ret;
    }

    /** The first record whose first field is key, null when there is none. */
    protected String[] first(String key) {
        // Works through the synchronized find, and returns the cached list itself, which callers
        // must not modify.
        List<String[]> found = find(key);
        return found.isEmpty() ? null : found.get(0);
    }

    protected boolean open() {
        // records doubles as the loaded flag. A failed read leaves it null, so the next call
        // retries the whole read.
        if (records != null) {
            return true;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(getPath()), "utf-8"));
            List<String[]> list = new ArrayList<String[]>();
            Map<String, List<String[]>> map = new HashMap<String, List<String[]>>();
            // A missing or non-numeric first line throws, and the catch makes open return false,
            // leaving the package unavailable.
            int ver = Integer.parseInt(in.readLine().trim());
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() == 0) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields, so a record ending in an empty html
                // column still has that column.
                String[] fields = line.split("\t", -1);
                list.add(fields);
                List<String[]> same = map.get(fields[0]);
                if (same == null) {
                    same = new ArrayList<String[]>();
                    map.put(fields[0], same);
                }
                same.add(fields);
            }
            in.close();
            // The fields are assigned only after the loop ends, so a read error leaves the earlier
            // state untouched instead of a half-filled index.
            version = ver;
            index = map;
            records = list;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Field i of a record, "" when the record is shorter. */
    protected static String field(String[] record, int i) {
        return i < record.length ? record[i] : "";
    }
}
