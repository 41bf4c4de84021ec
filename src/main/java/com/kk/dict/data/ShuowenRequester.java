package com.kk.dict.data;

import android.content.Context;

import com.kk.dict.data.shuowen.DictResource6;
import com.kk.dict.data.shuowen.model.ShuowenInfo;

/**
 * Answers ShuowenInfo for a character from package DictResource6.
 */
public class ShuowenRequester extends PackageRequester {

    private static ShuowenRequester instance;

    private ShuowenRequester(Context context) {
        super(context);
    }

    public static synchronized ShuowenRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ShuowenRequester(context);
        }
        return instance;
    }

    public void request(int code, final int wordId, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                ShuowenInfo info = new ShuowenInfo();
                String html = DictResource6.getInstance().getHtml(wordId);
                if (html.length() > 0) {
                    info.path = ResourcePath.writeHtml(context, "shuowen/", wordId + ".html", html);
                    info.status = info.path.length() > 0 ? 1 : 0;
                }
                return info;
            }
        }, listener);
    }
}
