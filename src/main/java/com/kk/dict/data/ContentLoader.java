/*
 * Builds a CizuDetailInfo for a word on a worker thread. The record is looked up in ChengyuPackage
 * first, and in CikuFullPackage only when that has none. Its fields are then copied by position,
 * and any html field is written to a file under cizu/ so the page can load it by path. queryCizu
 * uses the same path and only passes the result on to a QueryEngine listener.
 */
package com.kk.dict.data;

import android.content.Context;

import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.data.chengyu.model.CizuDetailInfo;
import com.kk.dict.data.cizuonline.CikuFullPackage;
import com.kk.dict.engine.QueryEngine;

/**
 * Answers a word's detail (CizuDetailInfo) from the chengyu package (type 10), or else from the full
 * word package (type 8).
 */
public class ContentLoader extends PackageRequester {

    /**
     * Created once with the first caller's application context; later calls return it whatever
     * context they pass.
     */
    private static ContentLoader instance;

    private ContentLoader(Context context) {
        super(context);
    }

    public static synchronized ContentLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ContentLoader(context);
        }
        return instance;
    }

    public void requestCizuDetail(int code, final String word, long mask,
            CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                CizuDetailInfo info = new CizuDetailInfo();
                info.text = word;
                String[] record = ChengyuPackage.getInstance().getWord(word);
                // A word present in both packages is always answered from the chengyu package.
                if (record == null) {
                    record = CikuFullPackage.getInstance().getWord(word);
                }
                if (record != null) {
                    // Positions 1 to 5 follow the WordPackage record layout, and field 2 must be
                    // numeric for parseInt.
                    info.status = 1;
                    info.pinyin = record[1];
                    info.type = Integer.parseInt(record[2]);
                    info.tongyici = record[3];
                    info.fanyici = record[4];
                    // With no html field zhujie stays "", and a failed write also leaves it ""
                    // because writeHtml then returns "" instead of a name.
                    if (record[5].length() > 0) {
                        String name = ResourcePath.writeHtml(context, "cizu/", htmlName(word), record[5]);
                        info.zhujie = name.length() > 0 ? "cizu/" + name : "";
                    }
                }
                return info;
            }
        }, listener);
    }

    public void queryCizu(int code, String word, long mask, final QueryEngine.QueryListener listener) {
        requestCizuDetail(code, word, mask, new CallbackHolder.ResultListener() {
            @Override
            public void onResult(int id, Object result) {
                listener.onQueryResult(id, result);
            }
        });
    }
}
