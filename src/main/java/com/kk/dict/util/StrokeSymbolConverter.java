package com.kk.dict.util;

/**
 * Converts stroke digit codes (1-5) into stroke symbols.
 * 笔画数字编码转笔画符号工具
 */
public class ChineseNumeralConverter
{
	/**
	 * Each char maps on its own, e.g. "251" gives "丨フ一"; an empty string gives "".
	 */
	public static String toChineseNumerals(String numeral)
	{
		String ret = "";
		int length = numeral.length();
		for (int i = 0; i < length; i++)
		{
			ret += toChineseDigit(numeral.charAt(i));
		}
		return ret;
	}
	
	/**
	 * Outside '1' to '5' this throws in debuggable builds. Otherwise it returns null, which the +=
	 * above appends as the text "null".
	 */
	private static String toChineseDigit(char digit)
	{
		String chineseDigit = null;
		switch(digit)
		{
		case '1':
			chineseDigit = "一";
			break;
		case '2':
			chineseDigit = "丨";
			break;
		case '3':
			chineseDigit = "ノ";
			break;
		case '4':
			chineseDigit = "丶";
			break;
		case '5':
			chineseDigit = "フ";
			break;
		default:
			DebugUtil.failIfDebuggable(digit);
			break;
		}
		return chineseDigit;
	}	
}
