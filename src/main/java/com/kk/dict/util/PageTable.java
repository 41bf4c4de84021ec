package com.kk.dict.util;

import com.kk.dict.data.hanzi.ResultRecords;

import java.util.LinkedList;
import java.util.List;

/**
 * Stroke count labels. 
 * 笔画数列表
 */
public class PageTable
{
	public static class PageSelection
	{
		public ResultRecords.HanziRecord item;
		public int count;
	}
	
	public static class PageRange
	{
		public int start;
		public int end;
	}
	
	/* for all page labels */
	private static final String[] PAGE_LABELS = {
		"1 画", "2 画", "3 画", "4 画", "5 画", "6 画", "7 画", "8 画",
		"9 画", "10 画", "11 画", "12 画", "13 画", "14 画", "15 画", "16 画",
		"17 画", "18 画", "19 画", "20 画", "21 画", "22 画", "23 画", "24 画",
		"25 画", "26 画", "27 画", "28 画", "29 画", "30 画", "31 画", "",
	};

	/* label with its stroke count */
	public static class PageItem
	{
		public String label;
		public int number;
		public PageItem(String label, int number)
		{
			this.label = label;
			this.number = number;
		}
	}

	/* maximum page count */
	public static final int MAX_PAGES = 32;
	
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_NUMBER = "number";
	
	/* final page index table for UI */
	public static final List<PageItem> PAGES = new LinkedList<PageItem>();
	
	static {
		/* fill page index table */
		for (int i = 0; i < PAGE_LABELS.length; i++) {
			// number comes from the position, not from the label text. "1 画" gets 1, and the final
			// blank label gets 32, which equals MAX_PAGES. Reordering PAGE_LABELS renumbers every
			// item.
			PAGES.add(new PageItem(PAGE_LABELS[i], i + 1));
		}
	}
}
