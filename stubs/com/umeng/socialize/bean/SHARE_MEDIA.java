package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share platform type (not served). Web pages pass ordinals, so the order
 * is a contract.
 */
public enum SHARE_MEDIA {
    /**
     * Umeng's enum lists more platforms than these.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT
}
