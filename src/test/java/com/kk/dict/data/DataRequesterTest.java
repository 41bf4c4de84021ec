/*
 * Tests of the splash install, HanziRequester queries and VocabRepository grade lists against the
 * bundled databases, which DataTestSupport copies in before each test. Requests answer
 * asynchronously through the inherited answers collector. answers.await(n) returns the n-th answer
 * of the whole test, so each request waits on the next index.
 */
package com.kk.dict.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import com.kk.dict.activity.SplashActivity;
import com.kk.dict.data.hanzi.HanziRepository;
import com.kk.dict.data.hanzi.ResultPage;
import com.kk.dict.data.hanzi.ResultRecords;
import com.kk.dict.data.vocab.VocabRepository;
import com.kk.dict.util.DataModels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataRequesterTest extends DataTestSupport {

    @Test
    public void secondStartWithTheSameVersionKeepsTheInstalledDatabases() throws Exception {
        // The first start installs the databases. The file's modification time is then set to a
        // marker, and the second start must leave it unchanged, which shows the file was not
        // copied again.
        startSplash();
        File db = new File(HanziRepository.getInstance().getDirectory() + HanziRepository.getInstance().getFileName());
        assertTrue(db.setLastModified(1000000L));
        startSplash();
        assertEquals(1000000L, db.lastModified());
    }

    /** Starts SplashActivity as the launcher does and waits until it moves on. */
    private static void startSplash() throws Exception {
        // External storage is reported as mounted before SplashActivity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This polls for up to 200 rounds of 50 ms, about 10 seconds, idling the main looper each
        // round so the splash's posted work can run.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
    }

    @Test
    public void syllableCountsAndCharacters() throws Exception {
        HanziRequester requester = HanziRequester.getInstance(context);
        // Request 10 answers with PageCounts for the syllable: 7 characters in total, 6 of them
        // common.
        requester.request(10, "ma", answers);
        ResultPage.PageCounts counts = (ResultPage.PageCounts) answers.await(1);
        assertEquals(7, counts.totalCount);
        assertEquals(6, counts.commonCount);

        // The flag 1 list must match commonCount (6) and the flag 0 list must match totalCount
        // (7), with 马 first.
        requester.request(2, "ma", 1, 50L, answers);
        List<ResultRecords.HanziRecord> common = (List<ResultRecords.HanziRecord>) answers.await(2);
        requester.request(2, "ma", 0, 50L, answers);
        List<ResultRecords.HanziRecord> all = (List<ResultRecords.HanziRecord>) answers.await(3);
        assertEquals(6, common.size());
        assertEquals(7, all.size());
        assertEquals("马", all.get(0).zi);
    }

    @Test
    public void componentsSortedByStrokes() throws Exception {
        HanziRequester.getInstance(context).lookupHanzi(25, (int) '女', 51L, answers);
        ResultRecords.HanziRecord component = (ResultRecords.HanziRecord) answers.await(1);
        // The component record's chaizibishun string must contain a # marker.
        assertTrue(component.chaizibishun.contains("#"));

        HanziRequester.getInstance(context).request(12, component.chaizibishun.replace("#", ""), 4147L, answers);
        List<ResultRecords.HanziRecord> records = (List<ResultRecords.HanziRecord>) answers.await(2);
        // Stripping the marker must leave one character per returned record. A length of n with
        // one # removed gives n - 1 records, sorted by ascending zongbihua and ending with 婷.
        assertEquals(component.chaizibishun.length() - 1, records.size());
        for (int i = 1; i < records.size(); i++) {
            assertTrue(records.get(i - 1).zongbihua <= records.get(i).zongbihua);
        }
        assertEquals("婷", records.get(records.size() - 1).zi);

        HanziRequester.getInstance(context).lookupHanzi(25, (int) '龘', 51L, answers);
        // A character with no record still answers, with a record whose id is 0.
        assertEquals(0, ((ResultRecords.HanziRecord) answers.await(3)).id);
    }

    @Test
    public void textListByLesson() {
        List<DataModels.ItemModel> grade = VocabRepository.getInstance().getGradeItems(2);
        // Grade 2's list opens with the lesson header 第一课 followed by its words, six items in all.
        assertEquals("第一课", grade.get(0).text);
        assertEquals("天空", grade.get(1).text);
        assertEquals(6, grade.size());
    }
}
