/*
 * Defines ResultListener, the single callback through which the requesters and DataManager deliver
 * results, tagged with the caller's code.
 */
package com.kk.dict.data;

/**
 * Holds the one listener type through which the requesters and DataManager answer.
 */
public class CallbackHolder {

    /**
     * Receives an answer on the UI thread under the code the request was sent with.
     */
    public interface ResultListener {
        /**
         * result is a plain Object whose type each request documents, and code lets one listener
         * tell its requests apart.
         */
        void onResult(int code, Object result);
    }
}
