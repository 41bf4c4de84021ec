/*
 * Defines a flat set of public string constants that name events and their companion keys, grouped
 * by a screen or feature prefix such as splash, main, pinyin, bushou, search, detail,
 * download_page, setting and ads. Each value spells its constant's name in lower case, and a digit
 * suffix is part of that value: DATABASE_CORRUPTION3 is "database_corruption3", while its
 * neighbour DATABASE_CORRUPTION_KEY is "database_corruption_key" with no digit. Constants ending
 * in _KEY usually sit beside a base constant with the same prefix, as LOCAL_PACKAGE_RENAME and
 * LOCAL_PACKAGE_RENAME_KEY do. The class has no methods and no mutable state, so there is no call
 * order to keep; its whole contract is the exact text of each value.
 */
package com.kk.dict.analytics;

/**
 * Holds only static final String fields initialised from literals, so every field is a constant
 * expression. Java copies such values into each class that references them, which means a changed
 * value only reaches callers that are rebuilt with it. Because the fields are static, no instance
 * is needed to read them. Two fields with equal literal text would share one interned String, but
 * comparisons should still use equals so they stay correct for strings built at run time. Renaming
 * a constant is harmless to its value, but editing the string changes the name every reader sees.
 */
public class AnalyticsKeys {

    /**
     * local_package_rename
     */
    public static final String LOCAL_PACKAGE_RENAME = "local_package_rename";

    /**
     * local_package_rename_key
     */
    public static final String LOCAL_PACKAGE_RENAME_KEY = "local_package_rename_key";
    /**
     * database_corruption3
     */
    public static final String DATABASE_CORRUPTION3 = "database_corruption3";

    /**
     * database_corruption_key
     */
    public static final String DATABASE_CORRUPTION_KEY = "database_corruption_key";

    /**
     * download_md5_calc_failed3
     */
    public static final String DOWNLOAD_MD5_CALC_FAILED3 = "download_md5_calc_failed3";

    /**
     * download_md5_calc_failed_key
     */
    public static final String DOWNLOAD_MD5_CALC_FAILED_KEY = "download_md5_calc_failed_key";

    /**
     * splash_resume
     */
    public static final String SPLASH_RESUME = "splash_resume";

    /**
     * splash_update_database
     */
    public static final String SPLASH_UPDATE_DATABASE = "splash_update_database";

    /**
     * splash_key_result
     */
    public static final String SPLASH_KEY_RESULT = "splash_key_result";

    /**
     * splash_value_succ
     */
    public static final String SPLASH_VALUE_SUCC = "splash_value_succ";

    /**
     * splash_value_without_sdcard
     */
    public static final String SPLASH_VALUE_WITHOUT_SDCARD = "splash_value_without_sdcard";

    /**
     * splash_value_sdcard_full
     */
    public static final String SPLASH_VALUE_SDCARD_FULL = "splash_value_sdcard_full";

    /**
     * splash_value_update_failed
     */
    public static final String SPLASH_VALUE_UPDATE_FAILED = "splash_value_update_failed";

    /**
     * main_resume
     */
    public static final String MAIN_RESUME = "main_resume";

    /**
     * main_search_click
     */
    public static final String MAIN_SEARCH_CLICK = "main_search_click";

    /**
     * main_pinyin_click
     */
    public static final String MAIN_PINYIN_CLICK = "main_pinyin_click";

    /**
     * main_bushou_click
     */
    public static final String MAIN_BUSHOU_CLICK = "main_bushou_click";

    /**
     * main_leyuan_click
     */
    public static final String MAIN_LEYUAN_CLICK = "main_leyuan_click";

    /**
     * main_setting_click
     */
    public static final String MAIN_SETTING_CLICK = "main_setting_click";

    /**
     * main_event_click
     */
    public static final String MAIN_EVENT_CLICK = "main_event_click";

    /**
     * main_sliding_click
     */
    public static final String MAIN_SLIDING_CLICK = "main_sliding_click";

    /**
     * main_vocabulary_click
     */
    public static final String MAIN_VOCABULARY_CLICK = "main_vocabulary_click";

    /**
     * pinyin_syllable_resume
     */
    public static final String PINYIN_SYLLABLE_RESUME = "pinyin_syllable_resume";

    /**
     * pinyin_syllable_click
     */
    public static final String PINYIN_SYLLABLE_CLICK = "pinyin_syllable_click";

    /**
     * pinyin_syllable_menu_click
     */
    public static final String PINYIN_SYLLABLE_MENU_CLICK = "pinyin_syllable_menu_click";

    /**
     * pinyin_result_resume
     */
    public static final String PINYIN_RESULT_RESUME = "pinyin_result_resume";

    /**
     * package_signature
     */
    public static final String PACKAGE_SIGNATURE = "package_signature";

    /**
     * searchresult_pinyin_syllable_resume
     */
    public static final String SEARCHRESULT_PINYIN_SYLLABLE_RESUME = "searchresult_pinyin_syllable_resume";

    /**
     * searchresult_pinyin_result_resume
     */
    public static final String SEARCHRESULT_PINYIN_RESULT_RESUME = "searchresult_pinyin_result_resume";

    /**
     * searchresult_pinyin_result_shendiao_click
     */
    public static final String SEARCHRESULT_PINYIN_RESULT_SHENDIAO_CLICK = "searchresult_pinyin_result_shendiao_click";

    /**
     * searchresult_pinyin_result_lookup_more
     */
    public static final String SEARCHRESULT_PINYIN_RESULT_LOOKUP_MORE = "searchresult_pinyin_result_lookup_more";

    /**
     * searchresult_pinyin_result_download_db
     */
    public static final String SEARCHRESULT_PINYIN_RESULT_DOWNLOAD_DB = "searchresult_pinyin_result_download_db";

    /**
     * searchresult_pinyin_result_upgrade_db
     */
    public static final String SEARCHRESULT_PINYIN_RESULT_UPGRADE_DB = "searchresult_pinyin_result_upgrade_db";

    /**
     * searchresult_pinyin_result_word_click
     */
    public static final String SEARCHRESULT_PINYIN_RESULT_WORD_CLICK = "searchresult_pinyin_result_word_click";

    /**
     * searchresult_hanzi_result_resume
     */
    public static final String SEARCHRESULT_HANZI_RESULT_RESUME = "searchresult_hanzi_result_resume";

    /**
     * searchresult_hanzi_result_count_click
     */
    public static final String SEARCHRESULT_HANZI_RESULT_COUNT_CLICK = "searchresult_hanzi_result_count_click";

    /**
     * searchresult_hanzi_result_lookup_more
     */
    public static final String SEARCHRESULT_HANZI_RESULT_LOOKUP_MORE = "searchresult_hanzi_result_lookup_more";

    /**
     * searchresult_hanzi_result_download_db
     */
    public static final String SEARCHRESULT_HANZI_RESULT_DOWNLOAD_DB = "searchresult_hanzi_result_download_db";

    /**
     * searchresult_hanzi_result_upgrade_db
     */
    public static final String SEARCHRESULT_HANZI_RESULT_UPGRADE_DB = "searchresult_hanzi_result_upgrade_db";

    /**
     * searchresult_hanzi_result_word_click
     */
    public static final String SEARCHRESULT_HANZI_RESULT_WORD_CLICK = "searchresult_hanzi_result_word_click";

    /**
     * leyuan_resume
     */
    public static final String LEYUAN_RESUME = "leyuan_resume";

    /**
     * leyuan_primary_click
     */
    public static final String LEYUAN_PRIMARY_CLICK = "leyuan_primary_click";

    /**
     * leyuan_adult_click
     */
    public static final String LEYUAN_ADULT_CLICK = "leyuan_adult_click";

    /**
     * leyuan_magic18_click
     */
    public static final String LEYUAN_MAGIC18_CLICK = "leyuan_magic18_click";

    /**
     * leyuan_wakuan_click
     */
    public static final String LEYUAN_WAKUAN_CLICK = "leyuan_wakuan_click";

    /**
     * event_resume
     */
    public static final String EVENT_RESUME = "event_resume";

    /**
     * shortcut_resume
     */
    public static final String SHORTCUT_RESUME = "shortcut_resume";

    /**
     * qq_group_resume
     */
    public static final String QQ_GROUP_RESUME = "qq_group_resume";

    /**
     * detail_resume
     */
    public static final String DETAIL_RESUME = "detail_resume";

    /**
     * detail_wifi_download_movie_prompt
     */
    public static final String DETAIL_WIFI_DOWNLOAD_MOVIE_PROMPT = "detail_wifi_download_movie_prompt";

    /**
     * detail_mobiledata_download_movie_prompt
     */
    public static final String DETAIL_MOBILEDATA_DOWNLOAD_MOVIE_PROMPT = "detail_mobiledata_download_movie_prompt";

    /**
     * detail_wifi_download_movie_confirm
     */
    public static final String DETAIL_WIFI_DOWNLOAD_MOVIE_CONFIRM = "detail_wifi_download_movie_confirm";

    /**
     * detail_mobiledata_download_movie_confirm
     */
    public static final String DETAIL_MOBILEDATA_DOWNLOAD_MOVIE_CONFIRM = "detail_mobiledata_download_movie_confirm";

    /**
     * pinyin_result_shengdiao_click
     */
    public static final String PINYIN_RESULT_SHENGDIAO_CLICK = "pinyin_result_shengdiao_click";

    /**
     * pinyin_result_lookup_more
     */
    public static final String PINYIN_RESULT_LOOKUP_MORE = "pinyin_result_lookup_more";

    /**
     * pinyin_result_download_db
     */
    public static final String PINYIN_RESULT_DOWNLOAD_DB = "pinyin_result_download_db";

    /**
     * pinyin_result_upgrade_db
     */
    public static final String PINYIN_RESULT_UPGRADE_DB = "pinyin_result_upgrade_db";

    /**
     * pinyin_result_word_click
     */
    public static final String PINYIN_RESULT_WORD_CLICK = "pinyin_result_word_click";

    /**
     * pinyin_result_similar_click
     */
    public static final String PINYIN_RESULT_SIMILAR_CLICK = "pinyin_result_similar_click";

    /**
     * pinyin_result_similar_key
     */
    public static final String PINYIN_RESULT_SIMILAR_KEY = "pinyin_result_similar_key";

    /**
     * bushou_bushou_resume
     */
    public static final String BUSHOU_BUSHOU_RESUME = "bushou_bushou_resume";

    /**
     * bushou_bushou_click
     */
    public static final String BUSHOU_BUSHOU_CLICK = "bushou_bushou_click";

    /**
     * bushou_bushou_menu_click
     */
    public static final String BUSHOU_BUSHOU_MENU_CLICK = "bushou_bushou_menu_click";

    /**
     * bushou_result_resume
     */
    public static final String BUSHOU_RESULT_RESUME = "bushou_result_resume";

    /**
     * bushou_result_count_click
     */
    public static final String BUSHOU_RESULT_COUNT_CLICK = "bushou_result_count_click";

    /**
     * bushou_result_lookup_more
     */
    public static final String BUSHOU_RESULT_LOOKUP_MORE = "bushou_result_lookup_more";

    /**
     * bushou_result_download_db
     */
    public static final String BUSHOU_RESULT_DOWNLOAD_DB = "bushou_result_download_db";

    /**
     * bushou_result_upgrade_db
     */
    public static final String BUSHOU_RESULT_UPGRADE_DB = "bushou_result_upgrade_db";

    /**
     * bushou_result_word_click
     */
    public static final String BUSHOU_RESULT_WORD_CLICK = "bushou_result_word_click";

    /**
     * search_resume
     */
    public static final String SEARCH_RESUME = "search_resume";

    /**
     * search_pinyin_lookup
     */
    public static final String SEARCH_PINYIN_LOOKUP = "search_pinyin_lookup";

    /**
     * search_hanzi_lookup
     */
    public static final String SEARCH_HANZI_LOOKUP = "search_hanzi_lookup";

    /**
     * search_cizu_lookup
     */
    public static final String SEARCH_CIZU_LOOKUP = "search_cizu_lookup";

    /**
     * search_error_pinyin_lookup
     */
    public static final String SEARCH_ERROR_PINYIN_LOOKUP = "search_error_pinyin_lookup";

    /**
     * search_error_char_lookup
     */
    public static final String SEARCH_ERROR_CHAR_LOOKUP = "search_error_char_lookup";

    /**
     * search_content_click
     */
    public static final String SEARCH_CONTENT_CLICK = "search_content_click";

    /**
     * search_history_click
     */
    public static final String SEARCH_HISTORY_CLICK = "search_history_click";

    /**
     * search_clear_history_click
     */
    public static final String SEARCH_CLEAR_HISTORY_CLICK = "search_clear_history_click";

    /**
     * search_online_click
     */
    public static final String SEARCH_ONLINE_CLICK = "search_online_click";

    /**
     * package_name
     */
    public static final String PACKAGE_NAME = "package_name";

    /**
     * detail_menu_click
     */
    public static final String DETAIL_MENU_CLICK = "detail_menu_click";

    /**
     * detail_search_click
     */
    public static final String DETAIL_SEARCH_CLICK = "detail_search_click";

    /**
     * detail_history_click
     */
    public static final String DETAIL_HISTORY_CLICK = "detail_history_click";

    /**
     * detail_word_size_click
     */
    public static final String DETAIL_WORD_SIZE_CLICK = "detail_word_size_click";

    /**
     * vocabulary_resume
     */
    public static final String VOCABULARY_RESUME = "vocabulary_resume";

    /**
     * vocabulary_my_new_word_click
     */
    public static final String VOCABULARY_MY_NEW_WORD_CLICK = "vocabulary_my_new_word_click";

    /**
     * vocabulary_history_click
     */
    public static final String VOCABULARY_HISTORY_CLICK = "vocabulary_history_click";

    /**
     * vocabulary_recommend_click
     */
    public static final String VOCABULARY_RECOMMEND_CLICK = "vocabulary_recommend_click";

    /**
     * new_word_resume
     */
    public static final String NEW_WORD_RESUME = "new_word_resume";

    /**
     * my_new_word_resume
     */
    public static final String MY_NEW_WORD_RESUME = "my_new_word_resume";

    /**
     * cizu_detail_resume
     */
    public static final String CIZU_DETAIL_RESUME = "cizu_detail_resume";

    /**
     * chengyu_detail_resume
     */
    public static final String CHENGYU_DETAIL_RESUME = "chengyu_detail_resume";

    /**
     * cizu_menu_click
     */
    public static final String CIZU_MENU_CLICK = "cizu_menu_click";

    /**
     * cizu_search_click
     */
    public static final String CIZU_SEARCH_CLICK = "cizu_search_click";

    /**
     * cizu_history_click
     */
    public static final String CIZU_HISTORY_CLICK = "cizu_history_click";

    /**
     * cizu_wordsize_click
     */
    public static final String CIZU_WORDSIZE_CLICK = "cizu_wordsize_click";

    /**
     * sliding_search_click
     */
    public static final String SLIDING_SEARCH_CLICK = "sliding_search_click";

    /**
     * sliding_pinyin_click
     */
    public static final String SLIDING_PINYIN_CLICK = "sliding_pinyin_click";

    /**
     * sliding_bushou_click
     */
    public static final String SLIDING_BUSHOU_CLICK = "sliding_bushou_click";

    /**
     * sliding_zongbihuashu_click
     */
    public static final String SLIDING_ZONGBIHUASHU_CLICK = "sliding_zongbihuashu_click";

    /**
     * sliding_leyuan_click
     */
    public static final String SLIDING_LEYUAN_CLICK = "sliding_leyuan_click";

    /**
     * sliding_vocabulary_click
     */
    public static final String SLIDING_VOCABULARY_CLICK = "sliding_vocabulary_click";

    /**
     * sliding_trade_click
     */
    public static final String SLIDING_TRADE_CLICK = "sliding_trade_click";

    /**
     * sliding_main_click
     */
    public static final String SLIDING_MAIN_CLICK = "sliding_main_click";

    /**
     * sliding_setting_click
     */
    public static final String SLIDING_SETTING_CLICK = "sliding_setting_click";

    /**
     * setting_resume
     */
    public static final String SETTING_RESUME = "setting_resume";

    /**
     * detail_wifi_download_voice_prompt
     */
    public static final String DETAIL_WIFI_DOWNLOAD_VOICE_PROMPT = "detail_wifi_download_voice_prompt";

    /**
     * detail_mobiledata_download_voice_prompt
     */
    public static final String DETAIL_MOBILEDATA_DOWNLOAD_VOICE_PROMPT = "detail_mobiledata_download_voice_prompt";

    /**
     * detail_wifi_download_voice_confirm
     */
    public static final String DETAIL_WIFI_DOWNLOAD_VOICE_CONFIRM = "detail_wifi_download_voice_confirm";

    /**
     * detail_mobiledata_download_voice_confirm
     */
    public static final String DETAIL_MOBILEDATA_DOWNLOAD_VOICE_CONFIRM = "detail_mobiledata_download_voice_confirm";

    /**
     * detail_wifi_download
     */
    public static final String DETAIL_WIFI_DOWNLOAD = "detail_wifi_download";

    /**
     * detail_mobiledata_download_prompt
     */
    public static final String DETAIL_MOBILEDATA_DOWNLOAD_PROMPT = "detail_mobiledata_download_prompt";

    /**
     * detail_mobiledata_download_confirm
     */
    public static final String DETAIL_MOBILEDATA_DOWNLOAD_CONFIRM = "detail_mobiledata_download_confirm";

    /**
     * detail_voice_click
     */
    public static final String DETAIL_VOICE_CLICK = "detail_voice_click";

    /**
     * detail_movie_click
     */
    public static final String DETAIL_MOVIE_CLICK = "detail_movie_click";

    /**
     * detail_movie_without_prompt
     */
    public static final String DETAIL_MOVIE_WITHOUT_PROMPT = "detail_movie_without_prompt";

    /**
     * detail_movie_play
     */
    public static final String DETAIL_MOVIE_PLAY = "detail_movie_play";

    /**
     * detail_xiangjie_download_click
     */
    public static final String DETAIL_XIANGJIE_DOWNLOAD_CLICK = "detail_xiangjie_download_click";

    /**
     * detail_xiangjie_upgrade_click
     */
    public static final String DETAIL_XIANGJIE_UPGRADE_CLICK = "detail_xiangjie_upgrade_click";

    /**
     * detail_zuci_has_zuci
     */
    public static final String DETAIL_ZUCI_HAS_ZUCI = "detail_zuci_has_zuci";

    /**
     * detail_zuci_without_zuci
     */
    public static final String DETAIL_ZUCI_WITHOUT_ZUCI = "detail_zuci_without_zuci";

    /**
     * detail_zuci_download_click
     */
    public static final String DETAIL_ZUCI_DOWNLOAD_CLICK = "detail_zuci_download_click";

    /**
     * detail_zuci_upgrade_click
     */
    public static final String DETAIL_ZUCI_UPGRADE_CLICK = "detail_zuci_upgrade_click";

    /**
     * detail_zuci_click
     */
    public static final String DETAIL_ZUCI_CLICK = "detail_zuci_click";


    /**
     * detail_chengyu_has_chengyu
     */
    public static final String DETAIL_CHENGYU_HAS_CHENGYU = "detail_chengyu_has_chengyu";

    /**
     * detail_chengyu_without_chengyu
     */
    public static final String DETAIL_CHENGYU_WITHOUT_CHENGYU = "detail_chengyu_without_chengyu";

    /**
     * detail_chengyu_click
     */
    public static final String DETAIL_CHENGYU_CLICK = "detail_chengyu_click";

    /**
     * detail_shuowen_download_click
     */
    public static final String DETAIL_SHUOWEN_DOWNLOAD_CLICK = "detail_shuowen_download_click";

    /**
     * detail_shuowen_upgrade_click
     */
    public static final String DETAIL_SHUOWEN_UPGRADE_CLICK = "detail_shuowen_upgrade_click";

    /**
     * detail_kangxi_download_click
     */
    public static final String DETAIL_KANGXI_DOWNLOAD_CLICK = "detail_kangxi_download_click";

    /**
     * detail_kangxi_upgrade_click
     */
    public static final String DETAIL_KANGXI_UPGRADE_CLICK = "detail_kangxi_upgrade_click";

    /**
     * detail_favorites_click
     */
    public static final String DETAIL_FAVORITES_CLICK = "detail_favorites_click";

    /**
     * package_signature_md5
     */
    public static final String PACKAGE_SIGNATURE_MD5 = "package_signature_md5";

    /**
     * download_page_ciku_full_continue
     */
    public static final String DOWNLOAD_PAGE_CIKU_FULL_CONTINUE = "download_page_ciku_full_continue";

    /**
     * download_page_shuowen_continue
     */
    public static final String DOWNLOAD_PAGE_SHUOWEN_CONTINUE = "download_page_shuowen_continue";

    /**
     * download_page_voice_pause
     */
    public static final String DOWNLOAD_PAGE_VOICE_PAUSE = "download_page_voice_pause";

    /**
     * download_page_movie_pause
     */
    public static final String DOWNLOAD_PAGE_MOVIE_PAUSE = "download_page_movie_pause";

    /**
     * download_page_xiangjie_pause
     */
    public static final String DOWNLOAD_PAGE_XIANGJIE_PAUSE = "download_page_xiangjie_pause";

    /**
     * download_page_ciyu_pause
     */
    public static final String DOWNLOAD_PAGE_CIYU_PAUSE = "download_page_ciyu_pause";

    /**
     * download_page_chengyu_pause
     */
    public static final String DOWNLOAD_PAGE_CHENGYU_PAUSE = "download_page_chengyu_pause";

    /**
     * download_page_uncommon_pause
     */
    public static final String DOWNLOAD_PAGE_UNCOMMON_PAUSE = "download_page_uncommon_pause";

    /**
     * download_page_kangxi_pause
     */
    public static final String DOWNLOAD_PAGE_KANGXI_PAUSE = "download_page_kangxi_pause";

    /**
     * download_page_ciku_full_pause
     */
    public static final String DOWNLOAD_PAGE_CIKU_FULL_PAUSE = "download_page_ciku_full_pause";

    /**
     * download_page_shuowen_pause
     */
    public static final String DOWNLOAD_PAGE_SHUOWEN_PAUSE = "download_page_shuowen_pause";

    /**
     * download_page_voice_upgrade
     */
    public static final String DOWNLOAD_PAGE_VOICE_UPGRADE = "download_page_voice_upgrade";

    /**
     * download_page_movie_upgrade
     */
    public static final String DOWNLOAD_PAGE_MOVIE_UPGRADE = "download_page_movie_upgrade";

    /**
     * download_page_xiangjie_upgrade
     */
    public static final String DOWNLOAD_PAGE_XIANGJIE_UPGRADE = "download_page_xiangjie_upgrade";

    /**
     * download_page_ciyu_upgrade
     */
    public static final String DOWNLOAD_PAGE_CIYU_UPGRADE = "download_page_ciyu_upgrade";

    /**
     * download_page_chengyu_upgrade
     */
    public static final String DOWNLOAD_PAGE_CHENGYU_UPGRADE = "download_page_chengyu_upgrade";

    /**
     * download_page_uncommon_upgrade
     */
    public static final String DOWNLOAD_PAGE_UNCOMMON_UPGRADE = "download_page_uncommon_upgrade";

    /**
     * download_page_kangxi_upgrade
     */
    public static final String DOWNLOAD_PAGE_KANGXI_UPGRADE = "download_page_kangxi_upgrade";

    /**
     * download_page_ciku_full_upgrade
     */
    public static final String DOWNLOAD_PAGE_CIKU_FULL_UPGRADE = "download_page_ciku_full_upgrade";

    /**
     * download_page_shuowen_upgrade
     */
    public static final String DOWNLOAD_PAGE_SHUOWEN_UPGRADE = "download_page_shuowen_upgrade";

    /**
     * trade_page_resume
     */
    public static final String TRADE_PAGE_RESUME = "trade_page_resume";

    /**
     * trade_page_item_click
     */
    public static final String TRADE_PAGE_ITEM_CLICK = "trade_page_item_click";

    /**
     * trade_page_item_position
     */
    public static final String TRADE_PAGE_ITEM_POSITION = "trade_page_item_position";

    /**
     * recommend_resume
     */
    public static final String RECOMMEND_RESUME = "recommend_resume";

    /**
     * grade_word_resume
     */
    public static final String GRADE_WORD_RESUME = "grade_word_resume";

    /**
     * grade_result_header_click
     */
    public static final String GRADE_RESULT_HEADER_CLICK = "grade_result_header_click";

    /**
     * setting_fontsize_small
     */
    public static final String SETTING_FONTSIZE_SMALL = "setting_fontsize_small";

    /**
     * setting_fontsize_middle
     */
    public static final String SETTING_FONTSIZE_MIDDLE = "setting_fontsize_middle";

    /**
     * setting_fontsize_large
     */
    public static final String SETTING_FONTSIZE_LARGE = "setting_fontsize_large";

    /**
     * setting_word_common_all
     */
    public static final String SETTING_WORD_COMMON_ALL = "setting_word_common_all";

    /**
     * setting_save_history
     */
    public static final String SETTING_SAVE_HISTORY = "setting_save_history";

    /**
     * setting_show_notification_click
     */
    public static final String SETTING_SHOW_NOTIFICATION_CLICK = "setting_show_notification_click";

    /**
     * setting_show_notification_result
     */
    public static final String SETTING_SHOW_NOTIFICATION_RESULT = "setting_show_notification_result";

    /**
     * about_resume
     */
    public static final String ABOUT_RESUME = "about_resume";

    /**
     * download_page_resume
     */
    public static final String DOWNLOAD_PAGE_RESUME = "download_page_resume";

    /**
     * download_page_wifi_auto
     */
    public static final String DOWNLOAD_PAGE_WIFI_AUTO = "download_page_wifi_auto";

    /**
     * download_page_voice
     */
    public static final String DOWNLOAD_PAGE_VOICE = "download_page_voice";

    /**
     * download_page_movie
     */
    public static final String DOWNLOAD_PAGE_MOVIE = "download_page_movie";

    /**
     * download_page_xiangjie
     */
    public static final String DOWNLOAD_PAGE_XIANGJIE = "download_page_xiangjie";

    /**
     * download_page_chengyu
     */
    public static final String DOWNLOAD_PAGE_CHENGYU = "download_page_chengyu";

    /**
     * download_page_ciyu
     */
    public static final String DOWNLOAD_PAGE_CIYU = "download_page_ciyu";

    /**
     * download_page_uncommon
     */
    public static final String DOWNLOAD_PAGE_UNCOMMON = "download_page_uncommon";

    /**
     * download_page_kangxi
     */
    public static final String DOWNLOAD_PAGE_KANGXI = "download_page_kangxi";

    /**
     * download_page_ciku_full
     */
    public static final String DOWNLOAD_PAGE_CIKU_FULL = "download_page_ciku_full";

    /**
     * download_page_shuowen
     */
    public static final String DOWNLOAD_PAGE_SHUOWEN = "download_page_shuowen";

    /**
     * download_page_voice_continue
     */
    public static final String DOWNLOAD_PAGE_VOICE_CONTINUE = "download_page_voice_continue";

    /**
     * download_page_movie_continue
     */
    public static final String DOWNLOAD_PAGE_MOVIE_CONTINUE = "download_page_movie_continue";

    /**
     * download_page_xiangjie_continue
     */
    public static final String DOWNLOAD_PAGE_XIANGJIE_CONTINUE = "download_page_xiangjie_continue";

    /**
     * download_page_ciyu_continue
     */
    public static final String DOWNLOAD_PAGE_CIYU_CONTINUE = "download_page_ciyu_continue";

    /**
     * download_page_chengyu_continue
     */
    public static final String DOWNLOAD_PAGE_CHENGYU_CONTINUE = "download_page_chengyu_continue";

    /**
     * download_page_uncommon_continue
     */
    public static final String DOWNLOAD_PAGE_UNCOMMON_CONTINUE = "download_page_uncommon_continue";

    /**
     * download_page_kangxi_continue
     */
    public static final String DOWNLOAD_PAGE_KANGXI_CONTINUE = "download_page_kangxi_continue";

    /**
     * package_channel
     */
    public static final String PACKAGE_CHANNEL = "package_channel";

    /**
     * download_kangxi_start
     */
    public static final String DOWNLOAD_KANGXI_START = "download_kangxi_start";

    /**
     * download_kangxi_finish
     */
    public static final String DOWNLOAD_KANGXI_FINISH = "download_kangxi_finish";

    /**
     * download_ciyu_full_start
     */
    public static final String DOWNLOAD_CIYU_FULL_START = "download_ciyu_full_start";

    /**
     * download_chengyu_start
     */
    public static final String DOWNLOAD_CHENGYU_START = "download_chengyu_start";

    /**
     * download_ciyu_full_finish
     */
    public static final String DOWNLOAD_CIYU_FULL_FINISH = "download_ciyu_full_finish";

    /**
     * download_chengyu_finish
     */
    public static final String DOWNLOAD_CHENGYU_FINISH = "download_chengyu_finish";

    /**
     * download_package_request
     */
    public static final String DOWNLOAD_PACKAGE_REQUEST = "download_package_request";

    /**
     * download_package_request_key
     */
    public static final String DOWNLOAD_PACKAGE_REQUEST_KEY = "download_package_request_key";

    /**
     * download_package_message
     */
    public static final String DOWNLOAD_PACKAGE_MESSAGE = "download_package_message";

    /**
     * ciyu_online_detail_resume
     */
    public static final String CIYU_ONLINE_DETAIL_RESUME = "ciyu_online_detail_resume";

    /**
     * ciyu_online_result_resume
     */
    public static final String CIYU_ONLINE_RESULT_RESUME = "ciyu_online_result_resume";

    /**
     * ciyu_online_result_download_db
     */
    public static final String CIYU_ONLINE_RESULT_DOWNLOAD_DB = "ciyu_online_result_download_db";

    /**
     * ciyu_online_result_upgrade_db
     */
    public static final String CIYU_ONLINE_RESULT_UPGRADE_DB = "ciyu_online_result_upgrade_db";

    /**
     * cizu_result_resume
     */
    public static final String CIZU_RESULT_RESUME = "cizu_result_resume";

    /**
     * cizu_result_download_db
     */
    public static final String CIZU_RESULT_DOWNLOAD_DB = "cizu_result_download_db";

    /**
     * cizu_result_upgrade_db
     */
    public static final String CIZU_RESULT_UPGRADE_DB = "cizu_result_upgrade_db";

    /**
     * request_package
     */
    public static final String REQUEST_PACKAGE = "request_package";

    /**
     * request_package_key
     */
    public static final String REQUEST_PACKAGE_KEY = "request_package_key";

    /**
     * request_package_message
     */
    public static final String REQUEST_PACKAGE_MESSAGE = "request_package_message";

    /**
     * request_cizu_list
     */
    public static final String REQUEST_CIZU_LIST = "request_cizu_list";

    /**
     * request_cizu_list_key
     */
    public static final String REQUEST_CIZU_LIST_KEY = "request_cizu_list_key";

    /**
     * request_cizu_list_url
     */
    public static final String REQUEST_CIZU_LIST_URL = "request_cizu_list_url";

    /**
     * request_cizu_list_message
     */
    public static final String REQUEST_CIZU_LIST_MESSAGE = "request_cizu_list_message";

    /**
     * request_cizu_detail
     */
    public static final String REQUEST_CIZU_DETAIL = "request_cizu_detail";

    /**
     * request_cizu_detail_key
     */
    public static final String REQUEST_CIZU_DETAIL_KEY = "request_cizu_detail_key";

    /**
     * request_cizu_detail_url
     */
    public static final String REQUEST_CIZU_DETAIL_URL = "request_cizu_detail_url";

    /**
     * grade_result_lesson_click
     */
    public static final String GRADE_RESULT_LESSON_CLICK = "grade_result_lesson_click";

    /**
     * favorite_resume
     */
    public static final String FAVORITE_RESUME = "favorite_resume";

    /**
     * exam_graded_resume
     */
    public static final String EXAM_GRADED_RESUME = "exam_graded_resume";

    /**
     * exam_graded_list_resume
     */
    public static final String EXAM_GRADED_LIST_RESUME = "exam_graded_list_resume";

    /**
     * bihua_bihua_resume
     */
    public static final String BIHUA_BIHUA_RESUME = "bihua_bihua_resume";

    /**
     * bihua_result_resume
     */
    public static final String BIHUA_RESULT_RESUME = "bihua_result_resume";

    /**
     * bihua_result_header_click
     */
    public static final String BIHUA_RESULT_HEADER_CLICK = "bihua_result_header_click";

    /**
     * bihua_result_bushou_click
     */
    public static final String BIHUA_RESULT_BUSHOU_CLICK = "bihua_result_bushou_click";

    /**
     * game_resume
     */
    public static final String GAME_RESUME = "game_resume";


    /**
     * bishun_resume
     */
    public static final String BISHUN_RESUME = "bishun_resume";


    /**
     * fontsize_page_small
     */
    public static final String FONTSIZE_PAGE_SMALL = "fontsize_page_small";

    /**
     * fontsize_page_middle
     */
    public static final String FONTSIZE_PAGE_MIDDLE = "fontsize_page_middle";

    /**
     * fontsize_page_large
     */
    public static final String FONTSIZE_PAGE_LARGE = "fontsize_page_large";

    /**
     * fontsize_page_exit
     */
    public static final String FONTSIZE_PAGE_EXIT = "fontsize_page_exit";

    /**
     * download_voice_start
     */
    public static final String DOWNLOAD_VOICE_START = "download_voice_start";

    /**
     * download_voice_finish
     */
    public static final String DOWNLOAD_VOICE_FINISH = "download_voice_finish";

    /**
     * download_movie_start
     */
    public static final String DOWNLOAD_MOVIE_START = "download_movie_start";

    /**
     * download_movie_finish
     */
    public static final String DOWNLOAD_MOVIE_FINISH = "download_movie_finish";

    /**
     * download_xiangjie_start
     */
    public static final String DOWNLOAD_XIANGJIE_START = "download_xiangjie_start";

    /**
     * download_xiangjie_finish
     */
    public static final String DOWNLOAD_XIANGJIE_FINISH = "download_xiangjie_finish";

    /**
     * download_ciyu_start
     */
    public static final String DOWNLOAD_CIYU_START = "download_ciyu_start";

    /**
     * download_ciyu_finish
     */
    public static final String DOWNLOAD_CIYU_FINISH = "download_ciyu_finish";

    /**
     * download_uncommon_start
     */
    public static final String DOWNLOAD_UNCOMMON_START = "download_uncommon_start";

    /**
     * download_uncommon_finish
     */
    public static final String DOWNLOAD_UNCOMMON_FINISH = "download_uncommon_finish";
    /**
     * download_shuowen_start
     */
    public static final String DOWNLOAD_SHUOWEN_START = "download_shuowen_start";


    /**
     * download_shuowen_finish
     */
    public static final String DOWNLOAD_SHUOWEN_FINISH = "download_shuowen_finish";

    /**
     * Value "package_channel_key", a different string from both PACKAGE_CHANNEL
     * ("package_channel") and CHANNEL ("channel"). A string-keyed lookup made with one of these
     * three therefore never matches an entry stored under another, so the pairing must be chosen
     * by exact constant and not by similar wording.
     */
    public static final String PACKAGE_CHANNEL_KEY = "package_channel_key";

    /**
     * request_cizu_detail_message
     */
    public static final String REQUEST_CIZU_DETAIL_MESSAGE = "request_cizu_detail_message";
    /**
     * update_dialog_resume
     */
    public static final String UPDATE_DIALOG_RESUME = "update_dialog_resume";
    /**
     * update_dialog_confirm
     */
    public static final String UPDATE_DIALOG_CONFIRM = "update_dialog_confirm";


    /**
     * Opens a base, result and error triple for the splash ads: ADS_SPLASH, ADS_SPLASH_RESULT and
     * ADS_SPLASH_ERROR. The main and detail ads groups below repeat the same three-part shape with
     * their own prefix, so a new ads placement would follow the pattern ads_<place>,
     * ads_<place>_result and ads_<place>_error.
     */
    public static final String ADS_SPLASH = "ads_splash";

    /**
     * The splash group near the top of the class pairs SPLASH_KEY_RESULT with separate
     * SPLASH_VALUE_* constants. This ads result constant stands alone and has no _KEY or value
     * constants beside it, so the two splash result names are separate strings.
     */
    public static final String ADS_SPLASH_RESULT = "ads_splash_result";

    /**
     * Differs from ADS_SPLASH_RESULT only in its last word, "error" instead of "result". Swapping
     * the two compiles without complaint and simply selects the other string, so the choice
     * between them rests on the name alone.
     */
    public static final String ADS_SPLASH_ERROR = "ads_splash_error";

    /**
     * Starts the main ads triple. The ads_ prefix keeps its value apart from the main_-prefixed
     * constants such as MAIN_RESUME ("main_resume") and MAIN_SEARCH_CLICK, so no value in the ads
     * group can equal one of those.
     */
    public static final String ADS_MAIN = "ads_main";

    /**
     * Value "ads_main_result", the result member of the main ads triple. It follows the same
     * suffix rule as ADS_SPLASH_RESULT and ADS_DETAIL_RESULT, so only the middle word tells the
     * three result constants apart.
     */
    public static final String ADS_MAIN_RESULT = "ads_main_result";

    /**
     * Value "ads_main_error", the error member of the main ads triple. Its text matches
     * ADS_MAIN_RESULT up to the final word, in the same way as the splash and detail pairs.
     */
    public static final String ADS_MAIN_ERROR = "ads_main_error";

    /**
     * Starts the detail ads triple. Its value "ads_detail" shares no prefix with the many
     * detail_-prefixed constants such as DETAIL_RESUME or DETAIL_MENU_CLICK, because those begin
     * with "detail" and this begins with "ads".
     */
    public static final String ADS_DETAIL = "ads_detail";

    /**
     * Value "ads_detail_result", the result member of the detail ads triple, built by adding
     * "_result" to the base value "ads_detail".
     */
    public static final String ADS_DETAIL_RESULT = "ads_detail_result";

    /**
     * Value "ads_detail_error", the last of the nine ads constants. Each of the three placements
     * (splash, main, detail) ends with an _ERROR member like this one.
     */
    public static final String ADS_DETAIL_ERROR = "ads_detail_error";


    /**
     * Value "wx_account_report". Unlike pairs such as ERROR_REPORT3 and ERROR_REPORT_KEY, this
     * constant has no _KEY companion in the class, and it carries no numeric suffix in its value.
     */
    public static final String WX_ACCOUNT_REPORT = "wx_account_report";

    /**
     * channel
     */
    public static final String CHANNEL = "channel";

    /**
     * download_yuwen_main
     */
    public static final String DOWNLOAD_YUWEN_MAIN = "download_yuwen_main";

    /**
     * download_yuwen_detail
     */
    public static final String DOWNLOAD_YUWEN_DETAIL = "download_yuwen_detail";

    /**
     * download_yuwen_setting
     */
    public static final String DOWNLOAD_YUWEN_SETTING = "download_yuwen_setting";

    /**
     * download_yuwen_vocabulary
     */
    public static final String DOWNLOAD_YUWEN_VOCABULARY = "download_yuwen_vocabulary";
    /**
     * activity_resume
     */
    public static final String ACTIVITY_RESUME = "activity_resume";

    /**
     * activity_pause
     */
    public static final String ACTIVITY_PAUSE = "activity_pause";


    /**
     * network_type
     */
    public static final String NETWORK_TYPE = "network_type";

    /**
     * network_type_key
     */
    public static final String NETWORK_TYPE_KEY = "network_type_key";

    /** machine_cpu */
    public static final String MACHINE_CPU = "machine_cpu";

    /** machine_cpu_key */
    public static final String MACHINE_CPU_KEY = "machine_cpu_key";



    /**
     * error_report3
     */
    public static final String ERROR_REPORT3 = "error_report3";

    /** error_report_key */
    public static final String ERROR_REPORT_KEY = "error_report_key";

    /** has_root_permission */
    public static final String HAS_ROOT_PERMISSION = "has_root_permission";

    /** has_root_permission2 */
    public static final String HAS_ROOT_PERMISSION2 = "has_root_permission2";

    /** has_root_key */
    public static final String HAS_ROOT_KEY = "has_root_key";

    /**
     * root_install_result
     */
    public static final String ROOT_INSTALL_RESULT = "root_install_result";

    /** root_install_key */
    public static final String ROOT_INSTALL_KEY = "root_install_key";



    /** install_normal */
    public static final String INSTALL_NORMAL = "install_normal";

    /** install_normal_key */
    public static final String INSTALL_NORMAL_KEY = "install_normal_key";

    /**
     * local_package_missing3
     */
    public static final String LOCAL_PACKAGE_MISSING3 = "local_package_missing3";


    /**
     * local_package_missing_key3
     */
    public static final String LOCAL_PACKAGE_MISSING_KEY3 = "local_package_missing_key3";

    /**
     * local_package_missing2
     */
    public static final String LOCAL_PACKAGE_MISSING2 = "local_package_missing2";


    /**
     * local_package_missing_key2
     */
    public static final String LOCAL_PACKAGE_MISSING_KEY2 = "local_package_missing_key2";

    /**
     * local_package_delete
     */
    public static final String LOCAL_PACKAGE_DELETE = "local_package_delete";

    /**
     * local_package_delete_key
     */
    public static final String LOCAL_PACKAGE_DELETE_KEY = "local_package_delete_key";
}
