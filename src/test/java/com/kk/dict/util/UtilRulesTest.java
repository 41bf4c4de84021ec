/*
 * Pins down the rules of the helpers in PinyinUtils, CommonUtils, NetworkUtil and Analytics, using
 * fixed inputs and expected outputs. It covers splitting and toning pinyin, hashing, progress
 * percentages, text checks, network kinds, storage checks, folder operations and the log lines
 * that analytics events produce. Each test stands alone. The storage and network tests change
 * Robolectric shadow state, and each sets that state itself before asserting.
 */
package com.kk.dict.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void pinyinSplitsTypedTextIntoSyllables() {
        assertEquals(Arrays.asList("zhong", "guo"), PinyinUtils.splitSyllables("zhongguo"));
        // longest first, but backs off when the rest would not split: "xiang"+"gang", "fang"+"an"
        assertEquals(Arrays.asList("xiang", "gang"), PinyinUtils.splitSyllables("xianggang"));
        assertEquals(Arrays.asList("fang", "an"), PinyinUtils.splitSyllables("fangan"));
        // A letter that is no syllable between two syllables, here v, is dropped rather than
        // making the split fail.
        assertEquals(Arrays.asList("hao", "ren"), PinyinUtils.splitSyllables("haovren"));
        assertTrue(PinyinUtils.isSyllable("zhuang"));
        // isSyllable accepts exactly one syllable; a run that splits into two is rejected.
        assertFalse(PinyinUtils.isSyllable("zhongguo"));
        assertFalse(PinyinUtils.isPinyinString("hao1"));
        // For a prefix, the scheme list holds only longer syllables that start with it, never zhu
        // itself.
        for (String s : PinyinUtils.getSchemePinyins("zhu")) {
            assertTrue(s, s.startsWith("zhu") && s.length() > 3);
        }
        // Each fuzzy form changes one part: zh to z gives zang, and ang to an gives zhan.
        assertEquals(Arrays.asList("zang", "zhan"), PinyinUtils.getFuzzyPinyins("zhang"));
        // Lists every syllable that starts with the typed text, here in alphabetical order.
        assertArrayEquals(new String[] {"a", "ai", "an", "ang", "ao"}, PinyinUtils.getMatchingPinyins("a"));
        // z maps to 22, the last of the 23 entries, and the entry found through j has text j, so
        // the index and the list agree.
        assertEquals(23, PinyinUtils.syllableEntries.size());
        assertEquals(22, (int) PinyinUtils.syllableIndex.get("z"));
        assertEquals("j", PinyinUtils.syllableEntries.get(PinyinUtils.syllableIndex.get("j")).text);
    }

    @Test
    public void typedPinyinMayHaveCapitalsAndSpacesBetweenSyllables() {
        // Capitals and a single space between syllables are accepted; a leading space or other
        // punctuation is not.
        assertTrue(PinyinUtils.isPinyinString("ni hao"));
        assertTrue(PinyinUtils.isPinyinString("Shan"));
        assertFalse(PinyinUtils.isPinyinString(" ni"));
        assertFalse(PinyinUtils.isPinyinString("ni-hao"));
    }

    @Test
    public void pinyinTonesGoOnTheRightVowelAndBack() {
        // The array holds tones 1 to 4, then the toneless form, so index 3 is the fourth tone. The
        // mark goes on a, then on the o of ou, and in iu or ui on the second vowel: guì, liú, dǒu.
        // v prints as ü, as in lǜ and nüè.
        assertArrayEquals(new String[] {"hāo", "háo", "hǎo", "hào", "hao"}, PinyinUtils.getTonedSyllables("hao"));
        assertEquals("guì", PinyinUtils.getTonedSyllables("gui")[3]);
        assertEquals("liú", PinyinUtils.getTonedSyllables("liu")[1]);
        assertEquals("dǒu", PinyinUtils.getTonedSyllables("dou")[2]);
        assertEquals("lǜ", PinyinUtils.SYLLABLE_TONES.get("lv")[3]);
        assertEquals("nüè", PinyinUtils.getTonedSyllables("nve")[3]);
        // An unknown syllable gives an empty array, not null.
        assertEquals(0, PinyinUtils.getTonedSyllables("xyz").length);
        // getPinyinKey reverses the marking: ǜ goes back to v and tone marks are stripped. A
        // result that is not a known syllable, such as hǎoo, gives an empty string.
        assertEquals("lv", PinyinUtils.getPinyinKey("lǜ"));
        assertEquals("zhuang", PinyinUtils.getPinyinKey("zhuàng"));
        assertEquals("", PinyinUtils.getPinyinKey("hǎoo"));
    }

    @Test
    public void md5OfBytesAndFiles() throws Exception {
        // The md5 of abc in lowercase hex. The file form must match it, and a missing file gives
        // null rather than an exception.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.md5Hex("abc".getBytes("UTF-8")));
        File file = File.createTempFile("md5", ".bin");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.getFileMd5(file.getPath()));
        assertNull(CommonUtils.getFileMd5(file.getPath() + ".missing"));
    }

    @Test
    public void downloadThenUnzipFillOneBar() {
        // These pairs fit download filling 0 to 90 and unzipping 90 to 100. A download at 50%
        // gives 50*90/100 = 45, and an unzip at 50% gives 90 + 50*10/100 = 95.
        assertEquals(0, CommonUtils.getDownloadPercent(10, 0));
        assertEquals(45, CommonUtils.getDownloadPercent(10, 50));
        assertEquals(CommonUtils.getDownloadPercent(3, 100), CommonUtils.getUnzipPercent(3, 0));
        assertEquals(95, CommonUtils.getUnzipPercent(3, 50));
        assertEquals(100, CommonUtils.getUnzipPercent(2, 100));
    }

    @Test
    public void textRules() {
        // A word id is the character's code point: 好 is U+597D.
        assertEquals(0x597d, CommonUtils.toWordId("好"));
        // Full-width punctuation and full-width Latin letters count as full characters; an
        // ideograph and plain ASCII do not.
        assertTrue(CommonUtils.isFullCharacterString("，。ａｂ"));
        assertFalse(CommonUtils.isFullCharacterString("好"));
        assertFalse(CommonUtils.isFullCharacterString("hao"));
        // # separates readings, and the trailing # leaves no empty item.
        assertEquals("hǎo, hào", CommonUtils.formatPinyin("hǎo#hào#"));
        // Type 8 has the name ciku_full; type 4 has none and gives an empty string.
        assertEquals("ciku_full", CommonUtils.getResourceName(8));
        assertEquals("", CommonUtils.getResourceName(4));
    }

    @Test
    public void networkKinds() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi counts as available and not mobile. A disconnected mobile network counts
        // as neither, and no active network gives unavailable, not an error.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isNetworkAvailable(context));
        assertTrue(NetworkUtil.isWifi(context));
        assertFalse(NetworkUtil.isMobileData(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtil.isNetworkAvailable(context));
        assertFalse(NetworkUtil.isMobileData(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkAvailable(context));
    }

    @Test
    public void storageGateAndFolders() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage unmounted, canDownload returns false and toasts splash_sdcard_notfound, and
        // isDownloadAllowed refuses too.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertTrue(CommonUtils.canDownload(activity, 10));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(CommonUtils.canDownload(activity, 10));
        assertEquals(activity.getString(R.string.splash_sdcard_notfound), ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtils.isDownloadAllowed(activity, 10));

        File root = new File(activity.getCacheDir(), "pkgs");
        File nested = new File(root, "dict/a");
        assertTrue(nested.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(nested, "x.db"));
        out.write(new byte[10]);
        out.close();
        // getAvailableSize works for a path whose folders do not exist yet.
        assertTrue(CommonUtils.getAvailableSize(new File(root, "not/yet/made").getPath()) > 0);
        File target = new File(activity.getCacheDir(), "moved");
        // The nested tree moves over whole: the one 10-byte file is all that getDirSize counts at
        // the target.
        assertTrue(CommonUtils.moveDirectory(root.getPath(), target.getPath()));
        assertEquals(10, CommonUtils.getDirSize(target));
        // After the move, root is still a directory, and clearDirectory leaves it empty;
        // deleteFile removes a whole tree and returns true.
        CommonUtils.clearDirectory(root);
        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);
        assertTrue(CommonUtils.deleteFile(target));
        assertFalse(target.exists());
    }

    @Test
    public void analyticsEventForms() {
        // Clears earlier log lines so that only these four events are compared.
        ShadowLog.clear();
        Context context = RuntimeEnvironment.getApplication();
        Analytics.onEvent(context, "splash_resume");
        Analytics.onEvent(context, "ads_splash", "ads_splash_result", "show");
        Analytics.onEvent(context, "download_package_request", "download_package_request_key", "-1",
                "download_package_message", "boom");
        Analytics.reportError("A.java:1", "oops");
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Analytics.TAG)) {
            messages.add(item.type + " " + item.msg);
        }
        // An event logs at INFO as its name, followed by any key/value pairs in braces in call
        // order. reportError logs at ERROR as the location, then the message.
        assertEquals(Arrays.asList(
                Log.INFO + " splash_resume",
                Log.INFO + " ads_splash {ads_splash_result=show}",
                Log.INFO + " download_package_request {download_package_request_key=-1, download_package_message=boom}",
                Log.ERROR + " A.java:1 oops"), messages);
    }
}
