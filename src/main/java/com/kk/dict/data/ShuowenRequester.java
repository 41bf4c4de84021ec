/*
 * Hands a Shuowen lookup to PackageRequester.postHtml, which writes the character's html under
 * shuowen/ and answers a ShuowenInfo whose path and status describe the file.
 */
package com.kk.dict.data;

import android.content.Context;

import com.kk.dict.data.shuowen.ShuowenPackage;
import com.kk.dict.data.shuowen.model.ShuowenInfo;

/**
 * Answers ShuowenInfo for a character from package ShuowenPackage.
 */
public class ShuowenRequester extends PackageRequester {

    /**
     * Bound to the first caller's application context for the life of the process.
     */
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

    public void request(int code, int wordId, long mask, CallbackHolder.ResultListener listener) {
        postHtml(code, ShuowenPackage.getInstance(), "shuowen/", wordId, new ShuowenInfo(), listener);
    }
}
