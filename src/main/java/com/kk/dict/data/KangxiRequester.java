/*
 * Hands a Kangxi lookup to PackageRequester.postHtml, which writes the character's html under
 * kangxi/ and answers a KangxiInfo whose path and status describe the file.
 */
package com.kk.dict.data;

import android.content.Context;

import com.kk.dict.data.kangxi.KangxiPackage;
import com.kk.dict.data.kangxi.model.KangxiInfo;

/**
 * Answers KangxiInfo for a character from package KangxiPackage.
 */
public class KangxiRequester extends PackageRequester {

    /**
     * Bound to the first caller's application context for the life of the process.
     */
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

    public void request(int code, int wordId, long mask, CallbackHolder.ResultListener listener) {
        postHtml(code, KangxiPackage.getInstance(), "kangxi/", wordId, new KangxiInfo(), listener);
    }
}
