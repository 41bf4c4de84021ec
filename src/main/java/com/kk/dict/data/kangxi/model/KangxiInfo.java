package com.kk.dict.data.kangxi.model;

import com.kk.dict.data.HtmlInfo;

/**
 * The 康熙字典 entry of a character: status 0 = none, path = html file under ResourcePath's kangxi dir.
 */
public class KangxiInfo extends HtmlInfo {
}
