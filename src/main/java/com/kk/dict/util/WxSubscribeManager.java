/*
 * A lazily created singleton. getInstance and release both lock the class object, so the first
 * getInstance after a release builds a new instance.
 */
package com.kk.dict.util;

/**
 * Holder of the WeChat official-account subscription state for the running screens.
 * 微信公众号订阅管理
 */
public class WxSubscribeManager
{
	private static WxSubscribeManager instance;
	
	public static synchronized WxSubscribeManager getInstance()
	{
		if (instance == null)
		{
			instance = new WxSubscribeManager();
		}
		return instance;
	}
	
	/**
	 * Drops the instance when the home screen goes away.
	 */
	public void release()
	{
		synchronized (WxSubscribeManager.class)
		{
			instance = null;
		}
	}
}
