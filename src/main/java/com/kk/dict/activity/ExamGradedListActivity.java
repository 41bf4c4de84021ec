/*
 * Shows a word list for one text id and type, split into section headers and word rows that arrive
 * from an asynchronous load, with a popup catalog of the headers for jumping through the list.
 * onCreate reads the intent, asks DataManager whether the entry is already collected and requests
 * the list. Callback ids tie each request to its handler: 4003 goes to this activity's onResult,
 * 29, 31 and 32 go to CollectionCallback, and 25 and 3008 go to WordClickListener. Tapping a word
 * looks up the character or phrase and opens a detail screen. pendingWord is the word being looked
 * up and is shared across row listeners.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.CollectionTable.CollectionEntry;
import com.kk.dict.chengyu.provider.DataManager;
import com.kk.dict.chengyu.provider.HistoryRecord.HistoryItem;
import com.kk.dict.data.CallbackHolder.ResultListener;
import com.kk.dict.data.CizuRequester;
import com.kk.dict.data.DataRequester;
import com.kk.dict.data.HanziRequester;
import com.kk.dict.data.cizu.CizuLocalStore;
import com.kk.dict.data.cizu.result.CizuLookupResult;
import com.kk.dict.data.hanzi.ResultRecords;
import com.kk.dict.data.cizuonline.CikuFullPackage;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DataModels.ItemModel;
import com.kk.dict.util.DebugUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements ResultListener itself only for the list load (4003); collection and word lookups use
 * their own listeners.
 */
public class ExamGradedListActivity extends Activity implements OnClickListener, ResultListener{
	
	/**
	 * Intent key for the id passed to the collection check and the list load; negative values
	 * close the screen.
	 */
	public static final String EXTRA_TEXT_ID = "text_id";
	
	/**
	 * Intent key for the list kind: 1 loads grade items, 2 loads bihua items, and 0 (also the
	 * default) closes the screen.
	 */
	public static final String EXTRA_TYPE = "type";
	
	public static final String EXTRA_TITLE = "title";
	
	public static final String EXTRA_NAME = "name";
	
	/**
	 * Map key in each popup entry holding the list position of its section header, read back in
	 * ItemClickListener.
	 */
	public static final String EXTRA_LIST_VIEW_INDEX = "listViewindex";
	
	/**
	 * Map key for the label of a popup entry; its value "text" must match the from-key given to
	 * the SimpleAdapter in setupPopup.
	 */
	public static final String EXTRA_TEXT = "text";
	
	private int textId;
	
	private int type;
	
	private String title;
	
	private String name;
	
	/**
	 * Rows from the 4003 result; kind 1 is a section header and kind 2 a word row, and it stays
	 * null until that result arrives.
	 */
	private List<ItemModel> gradedItems;
	
	/**
	 * Backing list of the popup's SimpleAdapter; it must be the same object the adapter was built
	 * with, because onResult adds to it and then only notifies.
	 */
	private List<HashMap<String, Object>> popupItems;
	
	private SimpleAdapter popupAdapter;
	
	private Button titleButton;
	
	private TextView headerText;
	
	private TextView catalogText;
	
	private Button collectButton;
	
	private Button cancelCollectButton;
	
	private TextView closeText;
	
	private View headerLine;
	
	private ListView listView;
	
	private PopupWindow popupWindow;

	/**
	 * Set when an add request is sent and cleared in CollectionCallback case 29, so repeated taps
	 * send one request at a time.
	 */
	private boolean collectInProgress;
	
	/**
	 * Same guard for removal, cleared in CollectionCallback case 32.
	 */
	private boolean cancelInProgress;
	
	private CollectionCallback collectionCallback;
	
	/**
	 * Word whose lookup is awaiting a result; an empty or null value means no phrase lookup is
	 * pending, and each result handler resets it to "".
	 */
	private String pendingWord;
	
	private ItemClickListener itemClickListener;
	
	/**
	 * Left padding reapplied after each background change on the catalog and close texts.
	 */
	private int margin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_graded_list);
		textId = getIntent().getIntExtra(EXTRA_TEXT_ID, 0);
		type = getIntent().getIntExtra(EXTRA_TYPE, 0);
		title = getIntent().getStringExtra(EXTRA_TITLE);
		name = getIntent().getStringExtra(EXTRA_NAME);
		// Closes the screen without setting up views when the id is negative, the title is empty
		// or the type is 0; a type other than 1 or 2 passes this check but loads nothing.
		if(textId < 0 || TextUtils.isEmpty(title) || type == 0){
			finish();
		}else{
			titleButton = (Button) findViewById(R.id.button_title);
			headerText = (TextView) findViewById(R.id.exam_graded_list_text_header);
			listView = (ListView) findViewById(R.id.exam_graded_list_container);
			catalogText = (TextView) findViewById(R.id.exam_graded_list_word_list_catalog_text);
			collectButton = (Button) findViewById(R.id.exam_graded_header_collection_button_id);
			cancelCollectButton = (Button) findViewById(R.id.exam_graded_header_cancel_collection_button_id);
			((TextView) findViewById(R.id.exam_graded_title_text_id)).setText(title);
			titleButton.setOnClickListener(this);
			catalogText.setOnClickListener(this);
			cancelCollectButton.setOnClickListener(this);
			collectButton.setOnClickListener(this);
			headerText.setText(name);
			collectionCallback = new CollectionCallback();
			// Answered in CollectionCallback case 31, which decides which of the two collection
			// buttons is visible.
			DataManager.getInstance(this).checkCollection(31, this, textId, type, collectionCallback);
			if(type == 2){
				DataRequester.getInstance(this).loadBihuaItems(4003, 16L, textId, this);
				catalogText.setText(R.string.bihaushu_popupwindow_title_text_pinyin_selete);
			}else if(type == 1){
				DataRequester.getInstance(this).loadGradeItems(4003, 16L, textId, this);
				catalogText.setText(R.string.grade_popupwindow_title_text_shengzimulu);
			}
			margin = getResources().getDimensionPixelSize(R.dimen.margin);
			// Must exist before setupPopup, because the adapter created there keeps this list.
			popupItems = new LinkedList<HashMap<String,Object>>();
			setupPopup();
		}
		
	}
	/**
	 * Builds the catalog popup once; it stays hidden until catalogText is tapped, and its grid
	 * entries are filled in when the list arrives.
	 */
	private void setupPopup() {
		itemClickListener = new ItemClickListener();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.grade_word_list_popupwindow, null);
        GridView gridView = (GridView) popupView.findViewById(R.id.popupwindow_gridview_id);
        // Binds each map's "text" value to the button in each grid cell.
        popupAdapter = new SimpleAdapter(this, popupItems , R.layout.navigation_popupwindow_item ,new String[]{"text"},new int[]{R.id.bushouresult_poppupwindow_button_id});
        gridView.setAdapter(popupAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        closeText = (TextView) popupView.findViewById(R.id.popupwindow_close_popup_textview_id);
        headerLine = popupView.findViewById(R.id.popup_header_line_id);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with focusable lets touches outside the popup and the
        // back key dismiss it, which then runs DismissListener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new DismissListener());
        closeText.setOnClickListener(this);
        closeText.setOnTouchListener(new TouchListener());
	}
	
	/**
	 * Gives the popup's close text a pressed look: on press it shows the catalog label with a
	 * header background, and on release it clears both.
	 */
	private class TouchListener implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
            	 if(type == 2){
 					closeText.setText(R.string.bihaushu_popupwindow_title_text_pinyin_selete);
            	 }else if(type == 1){
            		 closeText.setText(R.string.grade_popupwindow_title_text_shengzimulu);
            	 }
            	 headerLine.setBackgroundResource(R.drawable.popup_header_background);
            	 closeText.setBackgroundResource(R.drawable.recommend_expandablelist_group_up_selector);
            	 closeText.setPadding(margin, 0, 0, 0);
                break;
            case MotionEvent.ACTION_UP:
            	closeText.setText("");
            	headerLine.setBackgroundResource(android.R.color.transparent);
            	closeText.setBackgroundResource(android.R.color.transparent);
            	 break;
			}
			// Returning false leaves the event unconsumed, so the click still reaches onClick,
			// which dismisses the popup.
			return false;
		}
		
	}
	
	private class DismissListener implements OnDismissListener{

		@Override
		public void onDismiss() {
			// Puts the catalog text back in its closed state after any dismissal; the padding is
			// set again because a new background can replace the view's padding.
			catalogText.setBackgroundResource(R.drawable.recommend_expandablelist_group_down_selector);
			catalogText.setPadding(margin, 0, 0, 0);
		}
	}
	
	private class ItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Scrolls to the stored header position; for example, with headers at rows 0 and 5 the
			// second grid cell holds 5 and selects row 5.
			int i = (Integer) popupItems.get(position).get(EXTRA_LIST_VIEW_INDEX);
			listView.setSelection(i);
			popupWindow.dismiss();
		}
		
	}

	@Override
	public void onResult(int callbackId, Object result) {
		switch(callbackId){
		case 4003:
			gradedItems = (List<ItemModel>) result;
			// A new adapter is set for each result, and it reads gradedItems directly.
			listView.setAdapter(new GradedListAdapter());
			int size = gradedItems.size();
			// every section header becomes a jump target in the popup catalog
			for(int i = 0; i < size; i++){
				ItemModel item = gradedItems.get(i);
				if(item.kind == 1){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(EXTRA_TEXT, item.text);
					map.put(EXTRA_LIST_VIEW_INDEX, i);
					popupItems.add(map);
				}
			}
			popupAdapter.notifyDataSetChanged();
			break;
		default:
			// Reports a callback id this listener did not request.
			DebugUtil.failIfDebuggable(callbackId);
		}
	}
	
	/**
	 * Adapter over gradedItems, which must be set before it is built; rows use one of two layouts
	 * depending on the item kind.
	 */
	public class GradedListAdapter extends BaseAdapter {

		 LayoutInflater inflater;

		    

		    public GradedListAdapter() {

		        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		    }

		    

		    public int getCount() {

		        return gradedItems.size();

		    }



		    public Object getItem(int position) {

		        return gradedItems.get(position);

		    }



		    public long getItemId(int position) {

		        return position;

		    }



		    /**
		     * Picks the layout from item.kind; unknown kinds are reported through DebugUtil and
		     * produce no view.
		     */
		    public View getView(int position, View convertView, ViewGroup parent) {

		        View view;

		        ItemModel item;

		        item = gradedItems.get(position);

		        switch (item.kind) {

		        // section header
		        case 1:

		            view = buildHeaderView(convertView, item.text);

		            break;

		        // word entry
		        case 2: 

		            view = buildContentView(position, convertView, item.text, item.subtext, item.detail);

		            break;

		        default:

		            DebugUtil.failIfDebuggable(item.kind);

		            view = null;

		        }

		        return view;

		    }

		    

		    /**
		     * Reuses a recycled view only when its root id marks it as a header layout, since the
		     * list also recycles word rows.
		     */
		    private View buildHeaderView(View recycledView, String headerText) {

		        FrameLayout view;

		        if (recycledView != null 

		                && recycledView.getId() == R.id.frame_list_header) {

		            view = (FrameLayout) recycledView;

		        } else {

		            view = (FrameLayout) inflater.inflate(R.layout.word_list_header, null);

		        }

		        TextView header = (TextView) view.findViewById(R.id.text_header);

		        header.setText(headerText);
		        // Headers get no click handling, so only word rows react to taps.
		        view.setClickable(false);

		        return view;

		    }

		    

		    /**
		     * Same reuse check for word rows; the word, key and explanation come from the item's
		     * text, subtext and detail fields.
		     */
		    private View buildContentView(int position,

		            View recycledView, final String word, String key, String explain) {

		        LinearLayout view;

		        if (recycledView != null 

		                && recycledView.getId() == R.id.linear_list_content) {

		            view = (LinearLayout) recycledView;

		        } else {

		            view = (LinearLayout) inflater.inflate(R.layout.exam_list_content, null);

		        }

		        TextView wordText = (TextView) view.findViewById(R.id.exam_list_content_name_text_id);

		        TextView keyText = (TextView) view.findViewById(R.id.exam_list_content_pinyin_text_id);

		        TextView explainText = (TextView)view.findViewById(R.id.exam_list_content_description_text_id);

		        wordText.setText(word);

		        keyText.setText(key);

		        explainText.setText(explain);
		        
		        // A new listener on every bind, so a recycled row opens the word it now shows
		        // rather than its earlier word.
		        view.setOnClickListener(new WordClickListener(word));
		        
		        view.setClickable(true);

		        return view;

		    }
		    
		    
		
	}
	/**
	 * Dispatches on which of this activity's views was clicked, including the close text inside
	 * the popup.
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(titleButton)){
			finish();
		}else if(v.equals(catalogText)){
			// Opens the catalog under the header text and switches the catalog text to its open
			// background; DismissListener switches it back.
			popupWindow.showAsDropDown(headerText);
			catalogText.setBackgroundResource(R.drawable.recommend_expandablelist_group_up_selector);
			catalogText.setPadding(margin, 0, 0, 0);
		}else if(v.equals(closeText)){
			popupWindow.dismiss();
		}else if(v.equals(cancelCollectButton)){
			if (! cancelInProgress) {
                // Answered in CollectionCallback case 32; the flag stays set until that answer
                // arrives.
                DataManager.getInstance(this).deleteCollection(32, this, textId, collectionCallback);
                cancelInProgress = true;
            }
		}else if(v.equals(collectButton)){
			if (! collectInProgress) {
                CollectionEntry entry;
                // The entry's kind is 2 for type 2 and 1 for every other type.
                if(type == 2){
                	entry = new CollectionEntry(textId, 2);
                }else{
                	entry = new CollectionEntry(textId, 1);
                }
                // Answered in CollectionCallback case 29.
                DataManager.getInstance(this).addCollection(29, this, entry, collectionCallback);
                collectInProgress = true;
            }
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with Analytics.onPause in onPause.
		Analytics.onResume(this);
		Analytics.onEvent(this, "exam_graded_list_resume");
	}
	
	@Override

    protected void onPause() {

        super.onPause();

        Analytics.onPause(this);

    }
	/**
	 * Opens the detail screen for one word: a single character goes through the hanzi lookup (id
	 * 25), and a longer phrase through the local cizu lookup (id 3008) or straight to the online
	 * screen.
	 */
	private class WordClickListener implements OnClickListener, ResultListener{
		
		String word;

		public WordClickListener(String word){
			this.word = word;
		}
		
		@Override
		public void onClick(View v) {
			// The single-character path does not check pendingWord, so a new tap here replaces any
			// word still awaiting a result.
			if(this.word.length() == 1){
				HanziRequester.getInstance(ExamGradedListActivity.this).lookupHanzi(25, CommonUtils.toWordId(word), 51L, this);
				ExamGradedListActivity.this.pendingWord = word;
			}else if(word.length() > 1){

				// The local phrase lookup runs only when the local store is available and needs no
				// upgrade; otherwise the online detail screen is opened at once.
				if(CizuLocalStore.getInstance().isAvailable() && !CizuLocalStore.getInstance().needsUpgrade()){
					// A second phrase tap while a lookup is pending does nothing, because
					// pendingWord is reset only in onResult.
					if(TextUtils.isEmpty(ExamGradedListActivity.this.pendingWord)){
						CizuRequester.getInstance(ExamGradedListActivity.this).requestCizuLookup(3008, word, 487L, this);
						ExamGradedListActivity.this.pendingWord = word;
					}
					return;
				}
				Intent intent = new Intent(ExamGradedListActivity.this, CizuOnlineDetailActivity.class);
				intent.putExtra("text", word);
				intent.putExtra("cizu_type", 1);
				intent.putExtra("is_add_newword", false);
	            startActivity(intent);
			}else{
				// Reached only for an empty word, which is reported through DebugUtil.
				DebugUtil.failIfDebuggable(word);
			}
		}
		@Override
		public void onResult(int callbackId, Object result) {
			switch(callbackId){
			case 25:
				// Opens DetailActivity with the record's id, character, pinyin and zipin, then
				// records a history item of kind 4 when history is enabled in settings.
				ResultRecords.HanziRecord localRecord = (ResultRecords.HanziRecord) result;
				Intent detailIntent = new Intent(ExamGradedListActivity.this,DetailActivity.class);
	            detailIntent.putExtra("id", localRecord.id);
	            detailIntent.putExtra("zi", localRecord.zi);
	            detailIntent.putExtra("pinyin", localRecord.pinyin);
	            detailIntent.putExtra("zipin", localRecord.zipin);
	            startActivity(detailIntent);
	            if(AppSettings.isHistoryEnabled(ExamGradedListActivity.this)){
	            	HistoryItem dictHistory = new HistoryItem(localRecord.zi,
	            			localRecord.pinyin, localRecord.zipin,
	    					4);
	    			DataManager.getInstance(ExamGradedListActivity.this).addHistory(
	    					ExamGradedListActivity.this, dictHistory);
	            }
	            // Clears the pending word so the next phrase tap can start a lookup.
	            pendingWord = "";
				break;
			case 3008:
				CizuLookupResult lookupResult = (CizuLookupResult) result;

				// Status 0 opens the online screen for the tapped word held in pendingWord; other
				// statuses use the fields of the lookup result.
				if (lookupResult.status == 0) {
					Intent intent = new Intent(ExamGradedListActivity.this, CizuOnlineDetailActivity.class);
					intent.putExtra("text", pendingWord);
					intent.putExtra("cizu_type", 1);
					intent.putExtra("is_add_newword", false);
					startActivity(intent);
					pendingWord = "";
				} else {
					// Without zhujie, the full detail screen is used only when the full ciku package is
					// ready; it gets no zhujie extra. Otherwise the online detail screen is used.
					if (TextUtils.isEmpty(lookupResult.zhujie)) {

						if(CikuFullPackage.getInstance().isAvailable() && !CikuFullPackage.getInstance().needsUpgrade()){
							Intent intent = new Intent(
									ExamGradedListActivity.this, CizuDetailActivity.class);
							intent.putExtra("text",
									lookupResult.text);
							intent.putExtra("tongyici",
									lookupResult.tongyici);
							intent.putExtra("fanyici",
									lookupResult.fanyici);
							intent.putExtra("pinyin",
									lookupResult.pinyin);
							intent.putExtra("cizu_type",
									lookupResult.cizuType);
							startActivity(intent);
						}else{

							Intent intent = new Intent(
									ExamGradedListActivity.this, CizuOnlineDetailActivity.class);
							intent.putExtra("text",
									lookupResult.text);
							intent.putExtra("cizu_type",
									lookupResult.cizuType);
							intent.putExtra("is_add_newword", false);
							startActivity(intent);
						}
					} else {
						// With zhujie present, the full detail screen opens whether or not the
						// full ciku package is ready, and zhujie is passed with the other fields.
						Intent intent = new Intent(
								ExamGradedListActivity.this, CizuDetailActivity.class);
						intent.putExtra("text",
								lookupResult.text);
						intent.putExtra("tongyici",
								lookupResult.tongyici);
						intent.putExtra("fanyici",
								lookupResult.fanyici);
						intent.putExtra("pinyin",
								lookupResult.pinyin);
						intent.putExtra("zhujie",
								lookupResult.zhujie);
						intent.putExtra("cizu_type",
								lookupResult.cizuType);
						startActivity(intent);
					}
					// Reset in every non-zero status branch, as in the status 0 branch, so a new
					// phrase lookup can start.
					pendingWord = "";
				}
				break;
			default:
				DebugUtil.failIfDebuggable(callbackId);
			}
		}
		
	}
	
	/**
	 * Keeps the two collection buttons in step with the stored state: exactly one of them is shown
	 * after each answer.
	 */
	private class CollectionCallback implements ResultListener {
        @Override

        public void onResult(int callbackId, Object result) {

            switch (callbackId) {

                // collection lookup
                case 31:

                    // A null result means the entry is not collected yet, so only the add button
                    // is shown.
                    CollectionEntry entry = (CollectionEntry) result;

                    if (entry == null) {

                    	collectButton.setVisibility(View.VISIBLE);

                    	cancelCollectButton.setVisibility(View.GONE);

                    } else {

                    	collectButton.setVisibility(View.GONE);

                    	cancelCollectButton.setVisibility(View.VISIBLE);

                    }

                    break;

                // collection added
                case 29:

                	// Cleared before the result is read, so the add button works again whether the
                	// request succeeded or failed.
                	collectInProgress = false;
                    if ((Boolean) result) {

                    	collectButton.setVisibility(View.GONE);

                    	cancelCollectButton.setVisibility(View.VISIBLE);

                        Toast.makeText(ExamGradedListActivity.this, 

                                R.string.add_collection_recommend_toast_text, Toast.LENGTH_SHORT).show();

                    } else {

                    	// A failed add shows the add button again and no toast.
                    	collectButton.setVisibility(View.VISIBLE);

                    	cancelCollectButton.setVisibility(View.GONE);

                    }

                    break;

                // collection removed
                case 32:

                	// Cleared first for the same reason as in case 29.
                	cancelInProgress = false;
                    if ((Boolean) result) {

                    	collectButton.setVisibility(View.VISIBLE);

                    	cancelCollectButton.setVisibility(View.GONE);
                        Toast.makeText(ExamGradedListActivity.this, 

                                R.string.cancel_collection_recommend_toast_text, Toast.LENGTH_SHORT).show();

                    } else {

                    	// A failed removal keeps the remove button shown, because the entry is
                    	// still collected.
                    	collectButton.setVisibility(View.GONE);

                    	cancelCollectButton.setVisibility(View.VISIBLE);

                    }

                    break;

                default:

                    DebugUtil.failIfDebuggable(callbackId);

            }

        }
    }
}
