package com.kk.dict.data.shuowen.model;

import com.kk.dict.data.HtmlInfo;

/**
 * The 说文解字 entry of a character: status 0 = none, path = html file under ResourcePath's shuowen dir.
 */
public class ShuowenInfo extends HtmlInfo {
}
