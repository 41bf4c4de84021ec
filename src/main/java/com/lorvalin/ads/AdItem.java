/*
 * Plain record of one house ad: its id, its click action type, its target url and its image url.
 */
package com.lorvalin.ads;

/**
 * One house ad. actionType says what a click does with url: 1 opens it in ResultActivity, 2 hands
 * it to the host, 3 reads it as JSON naming an Activity and its string extras, 4 does nothing.
 */
public class AdItem {
    public int id;
    public int actionType;
    public String url;
    public String imageUrl;
}
