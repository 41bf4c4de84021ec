package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share entity (not served): the type only.
 */
public class SocializeEntity {
}
