/*
 * Hands a Xiangjie lookup to PackageRequester.postHtml, which writes the character's html under
 * xiangjie/ and answers a XiangjieInfo whose path and status describe the file.
 */
package com.kk.dict.data;

import android.content.Context;

import com.kk.dict.data.xiangjie.XiangjiePackage;
import com.kk.dict.data.xiangjie.model.XiangjieInfo;

/**
 * Answers XiangjieInfo for a character from package XiangjiePackage.
 */
public class XiangjieRequester extends PackageRequester {

    /**
     * Bound to the first caller's application context for the life of the process.
     */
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

    public void request(int code, int wordId, long mask, CallbackHolder.ResultListener listener) {
        postHtml(code, XiangjiePackage.getInstance(), "xiangjie/", wordId, new XiangjieInfo(), listener);
    }
}
