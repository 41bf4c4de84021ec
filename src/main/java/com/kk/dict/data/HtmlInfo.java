/*
 * Filled in by PackageRequester.postHtml and returned as the lookup's answer.
 */
package com.kk.dict.data;

/**
 * A character's entry in an HtmlPackage: status 0 = none, path = its html file under ResourcePath's
 * dir of the package.
 */
public class HtmlInfo {
    public int status;
    public String path = "";
}
