package com.kk.dict.data;

import android.content.Context;

import com.kk.dict.data.kangxi.DictResource7;
import com.kk.dict.data.kangxi.model.KangxiInfo;

/**
 * Answers KangxiInfo for a character from package DictResource7.
 */
public class KangxiRequester extends PackageRequester {

    private static KangxiRequester instance;

    private KangxiRequester(Context context) {
        super(context);
    }

    public static synchronized KangxiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new KangxiRequester(context);
        }
        return instance;
    }

    public void request(int code, final int wordId, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                KangxiInfo info = new KangxiInfo();
                String html = DictResource7.getInstance().getHtml(wordId);
                if (html.length() > 0) {
                    info.path = ResourcePath.writeHtml(context, "kangxi/", wordId + ".html", html);
                    info.status = info.path.length() > 0 ? 1 : 0;
                }
                return info;
            }
        }, listener);
    }
}
