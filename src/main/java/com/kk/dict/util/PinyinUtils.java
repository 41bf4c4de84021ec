/*
 * Builds two tables once, at class load: every toneless syllable mapped to its five toned forms,
 * and a letter index for browsing by initial. The other methods only read these tables. Lookups
 * such as isSyllable and getTonedSyllables go straight to the map. Prefix searches scan its keys
 * in table order. getFuzzyPinyins and splitSyllables rely on isSyllable to keep only real
 * syllables. getPinyinKey reverses markTone, mapping a toned reading back to its key.
 */
package com.kk.dict.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pinyin syllables: the index's initials, toned forms, checks and splitting of typed pinyin.
 * Syllables are written toneless with "v" for "ü"; toned forms use tone marks and "ü".
 * 拼音工具类
 */
public class PinyinUtils
{
	/** One initial letter of the syllable index. */
	public static class SyllableEntry
	{
		public final String text;
		
		SyllableEntry(String text)
		{
			this.text = text;
		}
	}
	
	/* 音节表 */
	private static final String SYLLABLES =
		"a ai an ang ao "
		+ "ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu "
		+ "ca cai can cang cao ce cen ceng cha chai chan chang chao che chen cheng chi chong chou chu chua chuai "
		+ "chuan chuang chui chun chuo ci cong cou cu cuan cui cun cuo "
		+ "da dai dan dang dao de dei den deng di dia dian diao die ding diu dong dou du duan dui dun duo "
		+ "e ei en eng er fa fan fang fei fen feng fo fou fu "
		+ "ga gai gan gang gao ge gei gen geng gong gou gu gua guai guan guang gui gun guo "
		+ "ha hai han hang hao he hei hen heng hong hou hu hua huai huan huang hui hun huo "
		+ "ji jia jian jiang jiao jie jin jing jiong jiu ju juan jue jun "
		+ "ka kai kan kang kao ke ken keng kong kou ku kua kuai kuan kuang kui kun kuo "
		+ "la lai lan lang lao le lei leng li lia lian liang liao lie lin ling liu long lou lu luan lun luo lv lve "
		+ "ma mai man mang mao me mei men meng mi mian miao mie min ming miu mo mou mu "
		+ "na nai nan nang nao ne nei nen neng ni nian niang niao nie nin ning niu nong nou nu nuan nuo nv nve "
		+ "o ou pa pai pan pang pao pei pen peng pi pian piao pie pin ping po pou pu "
		+ "qi qia qian qiang qiao qie qin qing qiong qiu qu quan que qun "
		+ "ran rang rao re ren reng ri rong rou ru ruan rui run ruo "
		+ "sa sai san sang sao se sen seng sha shai shan shang shao she shei shen sheng shi shou shu shua shuai "
		+ "shuan shuang shui shun shuo si song sou su suan sui sun suo "
		+ "ta tai tan tang tao te teng ti tian tiao tie ting tong tou tu tuan tui tun tuo "
		+ "wa wai wan wang wei wen weng wo wu xi xia xian xiang xiao xie xin xing xiong xiu xu xuan xue xun "
		+ "ya yan yang yao ye yi yin ying yo yong you yu yuan yue yun "
		+ "za zai zan zang zao ze zei zen zeng zha zhai zhan zhang zhao zhe zhei zhen zheng zhi zhong zhou zhu zhua "
		+ "zhuai zhuan zhuang zhui zhun zhuo zi zong zou zu zuan zui zun zuo";
	
	/* 声调符号: 元音 a e i o u ü 各四声 */
	private static final String VOWELS = "aeiouü";
	/**
	 * Rows follow the order of VOWELS and columns are tones 1 to 4, so
	 * MARKED[VOWELS.indexOf(v)].charAt(tone - 1) is the marked vowel; 'a' with tone 3 gives 'ǎ'.
	 */
	private static final String[] MARKED = { "āáǎà", "ēéěè", "īíǐì", "ōóǒò", "ūúǔù", "ǖǘǚǜ" };
	
	/* 模糊音 */
	private static final String[][] FUZZY_INITIALS = { { "zh", "z" }, { "ch", "c" }, { "sh", "s" }, { "n", "l" } };
	private static final String[][] FUZZY_FINALS = { { "ang", "an" }, { "eng", "en" }, { "ing", "in" } };
	
	/** Toneless syllable -> its five forms: tones 1 to 4, then the neutral tone. */
	public static final Map<String, String[]> SYLLABLE_TONES = new LinkedHashMap<String, String[]>();
	
	/** The index's initials: a to z without i, u and v. */
	public static final List<SyllableEntry> syllableEntries;
	
	/** Initial -> its slot in syllableEntries. */
	public static final Map<String, Integer> syllableIndex = new HashMap<String, Integer>();
	
	/**
	 * Fills both tables. Each syllable gets its tones 1 to 5 from markTone. The index gets 23
	 * letters, since no syllable in the table starts with i, u or v; because i is skipped, j takes
	 * slot 8.
	 */
	static
	{
		for (String s : SYLLABLES.split(" "))
		{
			String[] forms = new String[5];
			for (int tone = 1; tone <= 5; tone++)
			{
				forms[tone - 1] = markTone(s, tone);
			}
			// LinkedHashMap keeps insertion order, so scans over the keys return syllables in the
			// order of SYLLABLES.
			SYLLABLE_TONES.put(s, forms);
		}
		List<SyllableEntry> entries = new ArrayList<SyllableEntry>();
		for (char c = 'a'; c <= 'z'; c++)
		{
			if (c != 'i' && c != 'u' && c != 'v')
			{
				syllableIndex.put(String.valueOf(c), entries.size());
				entries.add(new SyllableEntry(String.valueOf(c)));
			}
		}
		syllableEntries = Collections.unmodifiableList(entries);
	}
	
	/**
	 * The toned form: the mark goes on a or e, on the o of "ou", else on the last vowel.
	 */
	private static String markTone(String syllable, int tone)
	{
		// v becomes ü before anything else, so every form shows ü: "lve" with tone 4 becomes
		// "lüè".
		String s = syllable.replace('v', 'ü');
		if (tone == 5)
		{
			return s;
		}
		// The order of the rules matters. "liu" has no a, no e and no "ou", so the last vowel u
		// takes the mark ("liú"). "lou" marks its o through the "ou" rule ("lǒu").
		int pos = s.indexOf('a');
		if (pos < 0)
		{
			pos = s.indexOf('e');
		}
		if (pos < 0)
		{
			pos = s.indexOf("ou");
		}
		if (pos < 0)
		{
			for (int i = s.length() - 1; i >= 0 && pos < 0; i--)
			{
				if (VOWELS.indexOf(s.charAt(i)) >= 0)
				{
					pos = i;
				}
			}
		}
		// Every syllable in the table holds a vowel, so pos is set by now. A syllable with no
		// vowel would make charAt(-1) throw.
		char marked = MARKED[VOWELS.indexOf(s.charAt(pos))].charAt(tone - 1);
		return s.substring(0, pos) + marked + s.substring(pos + 1);
	}
	
	/**
	 * Syllables that begin with the initial, in table order.
	 */
	public static String[] getMatchingPinyins(String initial)
	{
		List<String> result = new ArrayList<String>();
		for (String s : SYLLABLE_TONES.keySet())
		{
			// A plain prefix match: "z" also returns the zh syllables, and "" returns the whole
			// table.
			if (s.startsWith(initial))
			{
				result.add(s);
			}
		}
		return result.toArray(new String[0]);
	}
	
	/**
	 * Whether the text is made of the letters a to z only, in either case, with spaces between syllables.
	 */
	public static boolean isPinyinString(String text)
	{
		if (text == null || text.length() == 0)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// A space passes only when it is not at either end, so " ni" and "ni " fail while "ni
			// hao" passes. Digits, tone marks and ü fail.
			if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c != ' ' || i == 0 || i == text.length() - 1))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Whether the text is one toneless syllable.
	 */
	public static boolean isSyllable(String text)
	{
		// Keys are lower case and use v for ü, so "lv" is a syllable but "Lv" and "lü" are not.
		return text != null && SYLLABLE_TONES.containsKey(text);
	}
	
	/**
	 * Syllables the typed text is the start of, longer than it.
	 */
	public static List<String> getSchemePinyins(String text)
	{
		List<String> result = new ArrayList<String>();
		for (String s : SYLLABLE_TONES.keySet())
		{
			// Only longer syllables count: "an" gives "ang" and not "an" itself.
			if (s.length() > text.length() && s.startsWith(text))
			{
				result.add(s);
			}
		}
		return result;
	}
	
	/**
	 * Syllables that sound alike: zh/z, ch/c, sh/s, n/l at the start, ang/an, eng/en, ing/in
	 * at the end.
	 */
	public static List<String> getFuzzyPinyins(String text)
	{
		List<String> result = new ArrayList<String>();
		for (String[] pair : FUZZY_INITIALS)
		{
			// Within each pair only one direction applies, so "zhang" gives "zang" and "zang"
			// gives "zhang".
			if (text.startsWith(pair[0]))
			{
				addSyllable(result, text, pair[1] + text.substring(pair[0].length()));
			}
			else if (text.startsWith(pair[1]))
			{
				addSyllable(result, text, pair[0] + text.substring(pair[1].length()));
			}
		}
		// Swaps of the initial and of the final are made separately and never combined: "zhang"
		// yields "zang" and "zhan" but not "zan".
		for (String[] pair : FUZZY_FINALS)
		{
			if (text.endsWith(pair[0]))
			{
				addSyllable(result, text, text.substring(0, text.length() - pair[0].length()) + pair[1]);
			}
			else if (text.endsWith(pair[1]))
			{
				addSyllable(result, text, text.substring(0, text.length() - pair[1].length()) + pair[0]);
			}
		}
		return result;
	}
	
	private static void addSyllable(List<String> result, String text, String candidate)
	{
		// Drops the input itself, any candidate missing from the table, and repeats, so the result
		// holds only distinct real syllables.
		if (!candidate.equals(text) && isSyllable(candidate) && !result.contains(candidate))
		{
			result.add(candidate);
		}
	}
	
	/**
	 * Splits typed pinyin into syllables, longest first where that still splits the rest.
	 * Letters that start no syllable are skipped.
	 */
	public static List<String> splitSyllables(String text)
	{
		List<String> result = new ArrayList<String>();
		// A full split is tried first: "fangan" gives ["fang", "an"], because after "fang" the
		// rest, "an", is a syllable.
		if (split(text, 0, result))
		{
			return result;
		}
		// If no full split exists, a greedy longest match is used and letters that start no
		// syllable are skipped, so "haox" gives ["hao"]. A failed split leaves result empty, so
		// this starts clean.
		int start = 0;
		while (start < text.length())
		{
			String part = longestAt(text, start);
			if (part == null)
			{
				start++;
			}
			else
			{
				result.add(part);
				start += part.length();
			}
		}
		return result;
	}
	
	private static boolean split(String text, int start, List<String> result)
	{
		if (start == text.length())
		{
			return true;
		}
		// Six letters is the longest syllable length, as in "zhuang", so longer slices are never
		// tried.
		for (int end = Math.min(text.length(), start + 6); end > start; end--)
		{
			String part = text.substring(start, end);
			if (isSyllable(part))
			{
				result.add(part);
				if (split(text, end, result))
				{
					return true;
				}
				// The guess is undone before a shorter one is tried, so a failed branch leaves
				// result as it found it.
				result.remove(result.size() - 1);
			}
		}
		return false;
	}
	
	private static String longestAt(String text, int start)
	{
		for (int end = Math.min(text.length(), start + 6); end > start; end--)
		{
			if (isSyllable(text.substring(start, end)))
			{
				return text.substring(start, end);
			}
		}
		return null;
	}
	
	/**
	 * The five forms of a toneless syllable; none for an unknown one.
	 */
	public static String[] getTonedSyllables(String syllable)
	{
		String[] forms = SYLLABLE_TONES.get(syllable);
		// The table's own array is returned, so writing into it changes the shared table.
		return forms == null ? new String[0] : forms;
	}
	
	/**
	 * The toneless syllable of a toned reading; "" if it is none.
	 */
	public static String getPinyinKey(String toned)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < toned.length(); i++)
		{
			// Lower-cased first, so "Hǎo" gives "hao". Each marked vowel maps back to VOWELS
			// through its row in MARKED.
			char c = Character.toLowerCase(toned.charAt(i));
			for (int v = 0; v < MARKED.length; v++)
			{
				if (MARKED[v].indexOf(c) >= 0)
				{
					c = VOWELS.charAt(v);
				}
			}
			// ü goes back to v to match the keys, so "lǜ" gives "lv". A reading with a digit, such
			// as "hao3", is not a key and gives "".
			sb.append(c == 'ü' ? 'v' : c);
		}
		String key = sb.toString();
		return isSyllable(key) ? key : "";
	}
}
