package com.kk.dict.data;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * URL prefixes of the html the detail pages show: files under the app's files directory, written
 * by the requesters as they answer.
 */
public class ResourcePath {

    public static String getBasePath(Context context) {
        return "file://" + context.getFilesDir().getAbsolutePath() + "/html/";
    }

    public static String getZhujieDir(Context context) {
        return getBasePath(context) + "zhujie/";
    }

    public static String getXiangjieDir(Context context) {
        return getBasePath(context) + "xiangjie/";
    }

    public static String getKangxiDir(Context context) {
        return getBasePath(context) + "kangxi/";
    }

    public static String getShuowenDir(Context context) {
        return getBasePath(context) + "shuowen/";
    }

    /** Writes html to dir + name under the base path; returns name, or "" when it fails. */
    static String writeHtml(Context context, String dir, String name, String html) {
        try {
            File file = new File(context.getFilesDir(), "html/" + dir + name);
            // Creates html/ and its subdirectory on the first write; an existing file of the same
            // name is overwritten.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>")
                    .getBytes("utf-8"));
            out.close();
            // Callers store the returned name and join it with the directory prefix themselves.
            return name;
        } catch (Exception e) {
            return "";
        }
    }
}
