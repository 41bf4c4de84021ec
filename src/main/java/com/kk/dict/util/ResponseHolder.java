/*
 * A mutable box that a method fills as a second result; httpGet puts its body here.
 */
package com.kk.dict.util;

/**
 * Holds a value a call hands back beside its return code.
 */
public class ResponseHolder<T>
{
	public T result;
	
	public ResponseHolder(T result)
	{
		this.result = result;
	}
}
