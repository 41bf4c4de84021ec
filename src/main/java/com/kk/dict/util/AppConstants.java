/*
 * Holds only public static final values and no methods. They are grouped as integer state, error,
 * type, event and code numbers, byte-size limits, broadcast action strings with their extra keys,
 * directory and file-name pieces, distribution channel names, section names and server addresses.
 * The int, long, double and String fields are compile-time constants, so Java copies their values
 * into each class that uses them, and a changed value reaches a caller only when that caller is
 * recompiled. Several groups reuse the same numbers: STATE_9, EVENT_9 and CODE_9 are all 9, so a
 * bare value does not tell which group it came from.
 */
package com.kk.dict.util;

/**
 * Application constants. 
 * 应用常量
 */
public class AppConstants
{	
	/**
	 * STATE_A to STATE_M run without a break from 20 to 32, one apart in letter order. STATE_N
	 * then jumps to 36, so 33, 34 and 35 are not taken by this group, and none of these overlap
	 * STATE_9 or STATE_10.
	 */
	public static final int STATE_A = 20;
	public static final int STATE_B = 21;
	public static final int STATE_C = 22;
	public static final int STATE_D = 23;
	public static final int STATE_E = 24;
	public static final int STATE_F = 25;
	public static final int STATE_G = 26;
	public static final int STATE_H = 27;
	public static final int STATE_I = 28;
	public static final int STATE_J = 29;
	public static final int STATE_K = 30;
	public static final int STATE_L = 31;
	public static final int STATE_M = 32;
	public static final int STATE_N = 36;
	
	public static final int TIMEOUT_SHORT = 1000;
	
	/**
	 * Error codes sit in separate blocks by thousand: 3000 to 3008 here, then 4000 to 4005, plus
	 * the single codes 5000, 6000, 7000 and 8000. The thousands digit therefore names the block
	 * (3004 / 1000 = 3), and a code added to a block has to stay below the next thousand to keep
	 * that split.
	 */
	public static final int ERROR_3000 = 3000;
	public static final int ERROR_3001 = 3001;
	public static final int ERROR_3002 = 3002;
	public static final int ERROR_3003 = 3003;
	public static final int ERROR_3004 = 3004;
	public static final int ERROR_3005 = 3005;
	public static final int ERROR_3006 = 3006;
	public static final int ERROR_3007 = 3007;
	public static final int ERROR_3008 = 3008;
	
	public static final int ERROR_7000 = 7000;
	
	public static final int ERROR_5000 = 5000;
	
	public static final int STATUS_READY = 1;
	
	public static final int STATE_9 = 9;
	public static final int STATE_10 = 10;
	
	public static final int LIMIT_100 = 100;
	
	/* 文件大小记录值 */
	public static final long SIZE_64MB = 64 * 1024 * 1024; // 64MB
	/**
	 * Unlike the 1024 * 1024 multiples around them, these three are plain byte counts written out
	 * in full, so they are exact recorded sizes and not round limits.
	 */
	public static final long SIZE_8_9MB = 8902410;
	public static final long SIZE_65MB = 65452113;
	public static final long SIZE_11MB = 11429478;
	
	/**
	 * 100 * 1024 * 1024 = 104857600 is worked out in int arithmetic and only then widened to long.
	 * A factor of 2048 or more (2048 * 1024 * 1024 = 2147483648) would pass Integer.MAX_VALUE and
	 * wrap negative before the widening, so larger sizes need a long literal such as 2048L.
	 */
	public static final long SIZE_100MB = 100 * 1024 * 1024; 
	
	/**
	 * These come to 10485760, 6291456 and 15728640 bytes for the 10, 6 and 15 multiples. 180 *
	 * 1024 * 1024 = 188743680 and 150 * 1024 * 1024 = 157286400 are still under the int limit.
	 */
	public static final long SIZE_10MB = 10 * 1024 * 1024;
	public static final long SIZE_6MB = 6 * 1024 * 1024;
	public static final long SIZE_180MB = 180 * 1024 * 1024;
	/**
	 * SIZE_64MB_ALT evaluates to 67108864, the same as SIZE_64MB, but they are separate fields, so
	 * editing one leaves the other unchanged.
	 */
	public static final long SIZE_64MB_ALT = 64 * 1024 * 1024;
	public static final long SIZE_150MB = 150 * 1024 * 1024;
	public static final long SIZE_15MB = 15 * 1024 * 1024;
	
	public static final int TIMEOUT_30S = 30000;
	
	/* 下载启动Action */
	public static final String ACTION_DOWNLOAD_START = "com.kk.dict.chengyu.action.broadcast_download_start";
	
	/* 下载过程Action */
	public static final String ACTION_DOWNLOAD_STEP = "com.kk.dict.chengyu.action.broadcast_download_step";
	
	/* 下载完成Action */
	public static final String ACTION_DOWNLOAD_FINISHED = "com.kk.dict.chengyu.action.broadcast_download_finished";
	
	/* 下载时传递的类型 */
	public static final String EXTRA_DOWNLOAD_TYPE = "param_download_type";
	
	/* 下载时传递的下载步骤 */
	public static final String EXTRA_DOWNLOAD_STEP = "param_download_step";
	
	/* 下载时传递的结果 */
	public static final String EXTRA_DOWNLOAD_RESULT = "param_download_result";
	
	/* 下载时传递的升级标识 */
	public static final String EXTRA_DOWNLOAD_UPGRADE = "param_download_upgrade";
	
	/* 下载时传递的后台标识 */
	public static final String EXTRA_DOWNLOAD_BACKGROUND = "param_download_background";
	
	/* 下载暂停Action */
	public static final String ACTION_DOWNLOAD_PAUSE = "com.kk.dict.chengyu.action.broadcast_download_pause";
	
	/* 解压开始Action */
	public static final String ACTION_UNZIP_START = "com.kk.dict.chengyu.action.broadcast_unzip_start";
	
	/* 解压过程Action */
	public static final String ACTION_UNZIP_STEP = "com.kk.dict.chengyu.action.broadcast_unzip_step";
	
	public static final int ERROR_6000 = 6000;
	
	public static final int ERROR_4000 = 4000;
	public static final int ERROR_4001 = 4001;
	public static final int ERROR_4002 = 4002;
	public static final int ERROR_4003 = 4003;
	public static final int ERROR_4004 = 4004;
	public static final int ERROR_4005 = 4005;
	
	public static final int ERROR_8000 = 8000;
	
	/* === Root dir for app === */
	
	/* 根目录 */ 
	public static final String ROOT_DIR = "/kkdict_chengyu/";
	
	/* 下载目录 */
	public static final String DOWNLOAD_DIR = "download/";

	/* === Subdirs === */
	
	public static final String DICT_DIR = "dict/";
	
	/* 语音目录 */
	public static final String VOICE_DIR = "voice/";
	
	/* 视频目录 */
	public static final String MOVIE_DIR = "movie/";
	
	/**
	 * Like DOWNLOAD_DIR, these subdirectory names have no leading slash and end in "/", while
	 * ROOT_DIR starts and ends with "/". Plain concatenation therefore builds a path: ROOT_DIR +
	 * CRASH_DIR gives "/kkdict_chengyu/crash/".
	 */
	public static final String CRASH_DIR = "crash/";
	
	public static final String APK_DIR = "apk/";
	
	/* 语音文件名 */
	public static final String VOICE_NAME = "voice";
	
	/* 视频文件名 */
	public static final String MOVIE_NAME = "movie";
	
	/* === Extension names === */
	public static final String EXT_OGG = ".ogg";
	/**
	 * EXT_OGG and EXT_MP4 carry their leading dot, so VOICE_NAME + EXT_OGG gives "voice.ogg" and
	 * MOVIE_NAME + EXT_MP4 gives "movie.mp4" without any added separator.
	 */
	public static final String EXT_MP4 = ".mp4";

	/**
	 * The TYPE_ values skip 4: they are 1, 2, 3, then 5 to 8.
	 */
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	
	/* 百度百科网址 */
	public static final String BAIKE_SEARCH_URL = "http://wapbaike.baidu.com/search/word?word=";
	
	/* === Market names === */
	public static final String CHANNEL_HIAPK = "hiapk";
	/**
	 * Each variant here is its base channel string with the suffix "SF" or "HD" appended, and not
	 * every base has both suffixes.
	 */
	public static final String CHANNEL_HIAPK_SF = "hiapkSF";
	public static final String CHANNEL_HIAPK_HD = "hiapkHD";
	public static final String CHANNEL_LENOVO = "lenovo";
	public static final String CHANNEL_LENOVO_SF = "lenovoSF";
	public static final String CHANNEL_LENOVO_HD = "lenovoHD";
	public static final String CHANNEL_NEARME = "nearme";
	public static final String CHANNEL_NEARME_SF = "nearmeSF";
	public static final String CHANNEL_MEIZU = "meizu";
	public static final String CHANNEL_MEIZU_SF = "meizuSF";
	
	public static final String CHANNEL_TAOBAO = "taobao";		// no taobaoSF
	public static final String CHANNEL_TAOBAO_HD = "taobaoHD";
	
	public static final String PAGE_DW_INDEX = "dw_index";
	public static final String PAGE_BBS_DW = "bbs_dw";
	
	public static final String CHANNEL_XIAOMI = "xiaomi";

	public static final int MODE_1 = 1;
	
	public static final int MODE_0 = 0;
	
	/* === section name === */
	public static final String SECTION_XIANGJIE = "xiangjie";
	/**
	 * SECTION_VOICE and SECTION_MOVIE hold the same text as VOICE_NAME and MOVIE_NAME, and match
	 * VOICE_DIR and MOVIE_DIR without the slash. They are still separate constants, so changing
	 * one does not change the others.
	 */
	public static final String SECTION_VOICE = "voice";
	public static final String SECTION_CIKU = "ciku";
	public static final String SECTION_MOVIE = "movie";
	public static final String SECTION_SHUOWEN = "shuowen";
	public static final String SECTION_KANGXI = "kangxi";
	/**
	 * SECTION_CIKU_FULL is SECTION_CIKU followed by "_full", so a startsWith("ciku") test matches
	 * both, while equals tells them apart.
	 */
	public static final String SECTION_CIKU_FULL = "ciku_full";

	/* === dictionary names === */
	public static final String SECTION_ZYZX = "zyzx";
	public static final String SECTION_CHENGYU = "chengyu";
	
	/* 解压完成Action */
	public static final String ACTION_UNZIP_FINISHED = "com.kk.dict.chengyu.action.broadcast_unzip_finished";
	
	/* 解压时传递的类型 */
	public static final String EXTRA_UNZIP_TYPE = "param_unzip_type";
	
	/* 解压时传递的解压步骤 */
	public static final String EXTRA_UNZIP_STEP = "param_unzip_step";
	
	/* 解压时传递的结果 */
	public static final String EXTRA_UNZIP_RESULT = "param_unzip_result";
	
	/* 解压时传递的升级标识 */
	public static final String EXTRA_UNZIP_UPGRADE = "param_unzip_upgrade";
	
	/* 解压时传递的后台标识 */
	public static final String EXTRA_UNZIP_BACKGROUND = "param_unzip_background";
	
	/* 删除开始Action */
	public static final String ACTION_DELETE_START = "com.kk.dict.chengyu.action.broadcast_delete_start";
	
	/* 删除完成Action */
	public static final String ACTION_DELETE_FINISHED = "com.kk.dict.chengyu.action.broadcast_delete_finished";
	
	/* 删除时传递的类型 */
	public static final String EXTRA_DELETE_TYPE = "param_delete_type";
	
	/* 删除时传递的结果 */
	public static final String EXTRA_DELETE_RESULT = "param_delete_result";
	
	/* 自身重启Action */
	public static final String ACTION_SELF_RESTART = "com.kk.dict.chengyu.action.broadcast_self_restart";
	
	/* 下载文件Action */
	public static final String ACTION_DOWNLOAD_FILE = "com.kk.dict.chengyu.action_broadcast_download_file";
	
	/* 下载地址参数 */
	public static final String EXTRA_DOWNLOAD_URL = "param_download_url";
	
	/* === more market names === */
	public static final String CHANNEL_360 = "360";
	/**
	 * These follow the same base plus "SF" or "HD" scheme; "360" and "91" are strings, not
	 * numbers.
	 */
	public static final String CHANNEL_360_SF = "360SF";
	public static final String CHANNEL_360_HD = "360HD";
	public static final String CHANNEL_QQ = "qq";
	public static final String CHANNEL_QQ_SF = "qqSF";
	public static final String CHANNEL_WANDOUJIA = "wandoujia";
	public static final String CHANNEL_WANDOUJIA_HD = "wandoujiaHD";
	public static final String CHANNEL_91 = "91";
	public static final String CHANNEL_91_SF = "91SF";
	public static final String CHANNEL_91_HD = "91HD";
	public static final String CHANNEL_BAIDU = "baidu";
	public static final String CHANNEL_BAIDU_SF = "baiduSF";
	public static final String CHANNEL_BAIDU_HD = "baiduHD";
	
	/* === Web page urls === */
	public static final String BAIDU_SEARCH_URL = "http://m.baidu.com/s?word=";

	/**
	 * 0.9 has no exact binary double form, so comparing a computed value to WEIGHT_HIGH with ==
	 * can fail even when the decimal looks equal.
	 */
	public static final double WEIGHT_HIGH = 0.9;
	
	public static final double WEIGHT_MID = 0.5;
	
	public static final int PERCENT_100 = 100;
	
	/* === supported domains === */
	public static final String[] SUPPORTED_DOMAINS = {
			"site-a.example",
			"site-b.example",
			"site-c.example",
			"duowan.com",
			"group.example"
	};
	
	public static final int RETRY_10 = 10;
	
	public static final int RETRY_5 = 5;
	
	/* === Umeng constants === */
	/* 友盟升级开关 */
	public static final String KEY_OPEN_UMENG_UPGRADE = "open_umeng_upgrade";
	
	/* 开关打开的取值 */
	public static final String VALUE_ON = "on";
	
	/**
	 * Java string concatenation of EVENT_PREFIX with an int such as EVENT_3 yields "event_3".
	 * EVENT_1 to EVENT_9 run from 1 to 9 without a break.
	 */
	public static final String EVENT_PREFIX = "event_";
	public static final int EVENT_1 = 1;
	public static final int EVENT_2 = 2;
	public static final int EVENT_3 = 3;
	public static final int EVENT_4 = 4;
	public static final int EVENT_5 = 5;
	public static final int EVENT_6 = 6;
	public static final int EVENT_7 = 7;
	public static final int EVENT_8 = 8;
	public static final int EVENT_9 = 9;
	
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	
	/* 字典包名 */
	public static final String PKG_KK_DICT = "com.kk.dict";
	/* 字典升级地址 */
	public static final String UPGRADE_URL_KK_DICT = "http://update-a.example/client/dispatch.do?app=kkcpub&resource=KKdict&channel=official&versionCode=1";
	
	/* 诗词包名 */
	public static final String PKG_KK_POEM = "com.kk.poem";
	/* 诗词升级地址 */
	public static final String UPGRADE_URL_KK_POEM = "http://update-a.example/client/dispatch.do?app=kkcpub&resource=kkpoem&channel=official&versionCode=1";
	
	/* 语文包名 */
	public static final String PKG_LIZI_YUWEN = "com.lorvalin.yuwen";
	/* 语文升级地址 */
	public static final String UPGRADE_URL_LIZI_YUWEN = "http://update-b.example/client/dispatch.do?app=kkcpub&resource=kkyuwen&channel=official&versionCode=1";
	
	/* 自动下载URL */
	public static final String AUTO_DOWNLOAD_URL = "http://download.example/client/autodownload";
	
	/* 语文首页URL */
	public static final String YUWEN_INDEX_URL = "http://static.example/yuwen/mobile/index.html";
	
	public static final int LIMIT_250 = 250;
	public static final int COUNT_13 = 13;
	/**
	 * CODE_1 through CODE_19 run from 1 to 19, one apart with no gap.
	 */
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_7 = 7;
	public static final int CODE_8 = 8;
	public static final int CODE_9 = 9;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_15 = 15;
	public static final int CODE_16 = 16;
	public static final int CODE_17 = 17;
	public static final int CODE_18 = 18;
	public static final int CODE_19 = 19;
	
}
