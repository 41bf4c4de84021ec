package com.kk.dict.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper to form radical table.
 * 部首表的辅助生成类
 */
public class RadicalTable
{
	/* 按笔画数分组的组数 */
	public static final int GROUP_COUNT = 12; 
	public static final int STROKE_GROUPS = 4; 
	
	/* 各组的笔画数标签 */
	public static final String[] GROUP_LABELS = {
		"一", "二", "三", "四", "五", "六",
		"七", "八", "九", "十", "十一", "十二"
	};

	/**
	 * Maps each group label to its 0-based index, e.g. "三" to 2. All labels differ, so no entry
	 * overwrites another.
	 */
	public static Map<String, Integer> GROUP_INDEX = new HashMap<String, Integer>();
	static {
		for (int i = 0; i < GROUP_LABELS.length; ++i) 
		{
			GROUP_INDEX.put(GROUP_LABELS[i], i);
		}
	}
	
	/* 按笔画数分组的部首 */
	public static final String[][] GROUPED_RADICALS = {
		/* 一 */
		{
			"一", "丨", "丿", "丶", "乙", "乛", "亅", "乚"
		},
		/* 二 */
		{
			"十", "厂", "匚", "刂", "卜", "冂", 
			"八", "丷", "亻", "人", "入", "勹",
			"儿", "匕", "几", "亠", "冫", "冖", 
			"讠", "凵", "卩", "阝", "刀", "力",
			"厶", "又", "廴", "匸", "㔾", "二"
		},
		/* 三 */
		{
			"干", "工", "土", "士", "扌", "艹",
			"寸", "廾", "大", "兀", "尢", "弋",
			"小", "口", "囗", "山", "巾", "彳",
			"彡", "犭", "夕", "夂", "饣", "广",
			"门", "氵", "忄", "宀", "辶", "彐",
			"尸", "己", "巳", "弓", "子", "屮",
			"女", "飞", "马", "彑", "纟", "幺",
			"巛", "川"
		},
		/* 四 */
		{
			"王", "韦", "耂", "木", "支", "犬",
			"歹", "车", "牙", "戈", "旡", "比",
			"瓦", "止", "攴", "曰", "日", "贝",
			"水", "见", "牛", "牜", "手", "气",
			"毛", "攵", "长", "片", "斤", "爪",
			"父", "爫", "月", "氏", "欠", "风",
			"殳", "文", "方", "火", "斗", "灬",
			"户", "礻", "心", "肀", "爿", "毋",
			"尣", "爻", "卝"
		},
		/* 五 */
		{
			"玉", "示", "甘", "石", "龙", "业",
			"目", "田", "罒", "皿", "钅", "生",
			"矢", "禾", "白", "瓜", "鸟", "疒",
			"立", "穴", "衤", "疋", "皮", "癶",
			"矛", "母", "用", "玄"
		},
		/* 六 */
		{
			"耒", "老", "耳", "臣", "覀", "西",
			"而", "页", "至", "虍", 
			"虫", "肉", "缶", "舌", "竹",
			"臼", "自", "血", "舟", "色",
			"齐", "衣", "羊", "米", "聿",
			"艮", "羽", "行", "艸", "糸", 
			"糹", "网", "先", "舛"
		},
		/* 七 */
		{
			"麦", "镸", "走", "赤", "車", "豆", "酉", "辰", "豕", 
			"卤", "貝", "見", "里", "足", "邑", 
			"身", "采", "谷", "豸", "角", "言", "辛", "辵", "克"
		},
		/* 八 */
		{
			"青", "長", "雨", "非", "齿", "門", "金", "釒", "飠", "黾", "鱼", "隶", "隹", "阜", "靑", "靣"
		},
		/* 九 */
		{
			"革", "頁", "面", "韭", "骨", "香", "鬼", "食", "風", "音", "首", "韋"
		},
		/* 十 */
		{
			"髟", "馬", "鬲", "鬥", "高", "鬯"
		},
		/* 十一 */
		{
			"黄", "麥", "鹵", "鳥", "魚", "麻", "鹿"
		},
		/* 十二 */
		{
			"鼎", "黑", "黍", "鼓", "黽", "鼠", "鼻", "齊", "黹", "齒", "龍", "龜", "龠"
		}
	};
	
	/**
	 * Get the stroke group of a radical.
	 * 获取部首所在的笔画分组(从1开始), 不是部首时返回0
	 */
	public static int indexOfRadical(String radical)
	{
		// The result is 1-based, e.g. "十" sits in the second group and gives 2, and 0 means not
		// found. A null input matches nothing and gives 0. If a radical appears in more than one
		// group, the first group wins.
		int ret = 0;
		/* 在各笔画分组之中查找输入部首 */
		for (int i = 0; i < GROUPED_RADICALS.length; i++) {
			String[] entry = GROUPED_RADICALS[i];
			for (String ent : entry) {
				/* 比较当前部首是否与输入的匹配 */
				if (ent.equals(radical)) {
					return (i + 1);
				}
			}
		}
		/* 输入的汉字不是部首 */
		return ret;
	}
	
	public static class RadicalEntry
	{
		public String name;
		public String[] variants;
		public String[][] variantGroups;
	}
	
	/**
	 * GROUP_COUNT, GROUP_LABELS and GROUPED_RADICALS all count 12. The loop below reads
	 * GROUPED_RADICALS at every GROUP_LABELS position, so adding a label without a matching row
	 * makes class loading throw.
	 */
	public static final List<RadicalEntry> RADICALS = new ArrayList<RadicalEntry>(GROUP_COUNT);

	static
	{
		for (int i = 0; i < GROUP_LABELS.length; i++) 
		{
			RadicalTable.RadicalEntry entry = new RadicalEntry();
			entry.name = GROUP_LABELS[i];
			// This shares the row array with GROUPED_RADICALS, so changing an element through
			// either one shows in both.
			entry.variants = GROUPED_RADICALS[i];
			// Always null here; readers must check it before use.
			entry.variantGroups = null;
			RADICALS.add(entry);
		}
	}
}
