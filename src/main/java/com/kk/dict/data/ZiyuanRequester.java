/*
 * Turns a character's image records into titled sections on a worker thread. Each record's base64
 * PNG is decoded into a drawable and added under its section title.
 */
package com.kk.dict.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.kk.dict.data.ziyuan.ZiyuanPackage;
import com.kk.dict.util.DataModels;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a character's 字源字形 images from package 9, one SectionModel a section title in file order.
 */
public class ZiyuanRequester extends PackageRequester {

    /**
     * Kept for the process, with the first caller's application context.
     */
    private static ZiyuanRequester instance;

    private ZiyuanRequester(Context context) {
        super(context);
    }

    public static synchronized ZiyuanRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ZiyuanRequester(context);
        }
        return instance;
    }

    public void request(int code, final int wordId, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                List<DataModels.SectionModel> sections = new ArrayList<DataModels.SectionModel>();
                DataModels.SectionModel section = null;
                for (String[] record : ZiyuanPackage.getInstance().getImages(wordId)) {
                    // Field 1 is the section title, field 2 the item label and field 3 the base64
                    // image. A new section starts only when the title differs from the previous
                    // record's, so a title that comes back later opens a second section.
                    if (section == null || !section.title.equals(record[1])) {
                        section = new DataModels.SectionModel(record[1]);
                        sections.add(section);
                    }
                    byte[] png = Base64.decode(record[3], Base64.DEFAULT);
                    // decodeByteArray gives null for data it cannot read as an image.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                    section.items.add(new DataModels.IconItemModel(record[2],
                            new BitmapDrawable(context.getResources(), bitmap)));
                }
                return sections;
            }
        }, listener);
    }
}
