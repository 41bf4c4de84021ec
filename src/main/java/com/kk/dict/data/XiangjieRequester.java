package com.kk.dict.data;

import android.content.Context;

import com.kk.dict.data.xiangjie.DictResource;
import com.kk.dict.data.xiangjie.model.XiangjieInfo;

/**
 * Answers XiangjieInfo for a character from package DictResource.
 */
public class XiangjieRequester extends PackageRequester {

    private static XiangjieRequester instance;

    private XiangjieRequester(Context context) {
        super(context);
    }

    public static synchronized XiangjieRequester getInstance(Context context) {
        if (instance == null) {
            instance = new XiangjieRequester(context);
        }
        return instance;
    }

    public void request(int code, final int wordId, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                XiangjieInfo info = new XiangjieInfo();
                String html = DictResource.getInstance().getHtml(wordId);
                if (html.length() > 0) {
                    info.path = ResourcePath.writeHtml(context, "xiangjie/", wordId + ".html", html);
                    info.status = info.path.length() > 0 ? 1 : 0;
                }
                return info;
            }
        }, listener);
    }
}
