// Stand-in for the Tencent GDT ad SDK: it has no ad and says so through the listener.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
