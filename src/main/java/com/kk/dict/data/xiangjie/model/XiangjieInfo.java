package com.kk.dict.data.xiangjie.model;

import com.kk.dict.data.HtmlInfo;

/**
 * The 详解 entry of a character: status 0 = none, path = html file under ResourcePath's xiangjie dir.
 */
public class XiangjieInfo extends HtmlInfo {
}
