/*
 * Turns a string of stroke digits into stroke symbols, one char at a time, through a fixed switch.
 */
package com.kk.dict.util;

/**
 * Converts stroke digit codes (1-5) into stroke symbols.
 * 笔画数字编码转笔画符号工具
 */
public class StrokeSymbolConverter
{
	/**
	 * Each char maps on its own, e.g. "251" gives "丨フ一"; an empty string gives "".
	 */
	public static String toStrokeSymbols(String codes)
	{
		// Built by repeated concatenation. Each valid digit adds exactly one symbol char, so for
		// valid codes the output is as long as the input.
		String ret = "";
		int length = codes.length();
		for (int i = 0; i < length; i++)
		{
			ret += toStrokeSymbol(codes.charAt(i));
		}
		return ret;
	}
	
	/**
	 * Outside '1' to '5' this throws in debuggable builds. Otherwise it returns null, which the +=
	 * above appends as the text "null".
	 */
	private static String toStrokeSymbol(char code)
	{
		String symbol = null;
		switch(code)
		{
		case '1':
			symbol = "一";
			break;
		case '2':
			symbol = "丨";
			break;
		case '3':
			symbol = "ノ";
			break;
		case '4':
			symbol = "丶";
			break;
		case '5':
			symbol = "フ";
			break;
		default:
			DebugUtil.failIfDebuggable(code);
			break;
		}
		return symbol;
	}	
}
