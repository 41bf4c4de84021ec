/*
 * Gathers plain data holders with public fields and no behavior beyond constructors. They carry
 * word, recommendation, exam, collection, record and labelled-icon data, some of it in lists
 * nested one to three levels deep.
 */
package com.kk.dict.util;

import android.graphics.drawable.Drawable;

import com.kk.dict.chengyu.provider.CollectionTable.CollectionEntry;
import com.kk.dict.data.groups.ExamData;
import com.kk.dict.data.groups.RecommendGroupData;
import com.kk.dict.data.groups.RecommendWordData;
import com.kk.dict.data.groups.WordData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Data models.
 * 数据模型类
 */
public class DataModels
{
	
	/**
	 * Model with one, two and three levels of lists.
	 */
	public static class GroupModel
	{
		/**
		 * None of these three lists is created here, so each stays null until a caller assigns it.
		 * The nesting grows by one level per field, from a flat list to a list of lists of lists.
		 */
		public List<WordData.WordItem> words;
		
		public List<List<RecommendGroupData.RecommendGroup>> groups;
		
		public List<List<List<RecommendWordData.RecommendWord>>> nested;
	}
	
	/**
	 * Model for names with their item lists.
	 */
	public static class ListPairModel
	{
		public List<String> names;
		public List<List<ExamData.ExamItem>> lists;
		/**
		 * Both lists start empty and non-null. Nothing in the class keeps names and lists the same
		 * length, so code that pairs them by index has to add to both together.
		 */
		public ListPairModel()
		{
			names = new LinkedList<String>();
			lists = new LinkedList<List<ExamData.ExamItem>>();
		}
	}

	/**
	 * Model for string items.
	 */
	public static class ItemModel
	{
		public int kind;
		
		public String text;
		
		public String subtext;
		public String detail;
		
		/**
		 * This constructor leaves subtext and detail null.
		 */
		public ItemModel(int kind, String text)
		{
			this.kind = kind;
			this.text = text;
		}
		
		public ItemModel(int kind, String text, String subtext, String detail)
		{
			this.kind = kind;
			this.text = text;
			this.subtext = subtext;
			this.detail = detail;
		}
		
	}
	
	/**
	 * Model for collection entries. 
	 */
	public static class EntryModel
	{
		public CollectionEntry item;
		
		public String word;
		
		public String reading;
		
		public int count;
		
		/**
		 * The three-argument form leaves count at 0.
		 */
		public EntryModel(CollectionEntry item, String word, String reading)
		{
			this.item = item;
			this.word = word;
			this.reading = reading;
		}
		
		public EntryModel(CollectionEntry item, String word, String reading, int count)
		{
			this.item = item;
			this.word = word;
			this.reading = reading;
			this.count = count;
		}
	}
	
	/**
	 * Model for records. 
	 */
	public static class RecordModel
	{
		public int id;
		public String name;
		public int level;
		public String description;
		public String note;
		public RecordModel(int id, String name, int level, String description, String note)
		{
			this.id = id;
			this.name = name;
			this.level = level;
			this.description = description;
			this.note = note;
		}
	}
	
	/**
	 * Model for labelled icons.
	 */
	public static class IconItemModel
	{
		public String label;
		public Drawable icon;
		public IconItemModel(String label, Drawable icon)
		{
			this.label = label;
			this.icon = icon;
		}
	}
	
	/**
	 * Model for sections. 
	 */
	public static class SectionModel
	{
		public String title;
		public List<IconItemModel> items;
		/**
		 * items begins as an empty ArrayList, so callers can add icons right away without a null
		 * check.
		 */
		public SectionModel(String title)
		{
			this.title = title;
			this.items = new ArrayList<IconItemModel>();
		}
	}
	
}
