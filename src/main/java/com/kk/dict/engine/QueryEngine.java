/*
 * Declares the listener that receives a query's id together with its result object.
 */
package com.kk.dict.engine;

/**
 * Holds the callback of ContentLoader.queryCizu.
 */
public class QueryEngine {

    public interface QueryListener {
        void onQueryResult(int id, Object result);
    }
}
