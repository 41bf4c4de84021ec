package com.kk.dict.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kk.dict.data.hanzi.ResultPage;
import com.kk.dict.data.hanzi.ResultRecords;
import com.kk.dict.data.vocab.VocabRepository;
import com.kk.dict.data.word.entity.HanziRecord;
import com.kk.dict.util.DataModels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataRequesterTest extends DataTestSupport {

    @Test
    public void characterByIdThenHomophonesAndNotes() throws Exception {
        DataRequester2.getInstance(context).request(1, (int) '她', 179318L, answers);
        HanziRecord record = (HanziRecord) answers.await(1);
        assertEquals("她", record.word);
        assertEquals(6, record.bihuaCount);
        assertTrue(new File(context.getFilesDir(), "html/zhujie/" + record.zhujieFile).exists());

        DataRequester2.getInstance(context).request(7, record, 9, 51L, answers);
        LinkedHashMap<String, List<HanziRecord>> groups = (LinkedHashMap<String, List<HanziRecord>>) answers.await(2);
        assertEquals("[tā]", groups.keySet().toString());
        assertEquals(2, groups.get("tā").size());
        assertEquals(7, (int) answers.codes.get(1));
        HanziRecord notes = (HanziRecord) answers.await(3);
        assertEquals(9, (int) answers.codes.get(2));
        assertEquals(record.zhujieFile, notes.zhujieFile);
    }

    @Test
    public void syllableCountsAndCharacters() throws Exception {
        DataRequester2 requester = DataRequester2.getInstance(context);
        requester.request(10, "ma", answers);
        ResultPage.PageCounts counts = (ResultPage.PageCounts) answers.await(1);
        assertEquals(7, counts.totalCount);
        assertEquals(6, counts.commonCount);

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
        DataRequester2.getInstance(context).lookupHanzi(25, (int) '女', 51L, answers);
        ResultRecords.HanziRecord component = (ResultRecords.HanziRecord) answers.await(1);
        assertTrue(component.chaizibishun.contains("#"));

        DataRequester2.getInstance(context).request(12, component.chaizibishun.replace("#", ""), 4147L, answers);
        List<ResultRecords.HanziRecord> records = (List<ResultRecords.HanziRecord>) answers.await(2);
        assertEquals(component.chaizibishun.length() - 1, records.size());
        for (int i = 1; i < records.size(); i++) {
            assertTrue(records.get(i - 1).zongbihua <= records.get(i).zongbihua);
        }
        assertEquals("婷", records.get(records.size() - 1).zi);

        DataRequester2.getInstance(context).lookupHanzi(25, (int) '龘', 51L, answers);
        assertEquals(0, ((ResultRecords.HanziRecord) answers.await(3)).id);
    }

    @Test
    public void examAndGradeLists() {
        DataModels.ListPairModel exams = VocabRepository.getInstance().getExamLists();
        assertEquals(exams.names.size(), exams.lists.size());
        assertEquals(2, exams.lists.get(0).size());

        List<DataModels.ItemModel> bihua = VocabRepository.getInstance().getBihuaItems(exams.lists.get(0).get(0).textId);
        assertEquals(1, bihua.get(0).type);
        assertEquals("2画", bihua.get(0).text);
        assertEquals("人", bihua.get(1).text);

        List<DataModels.ItemModel> grade = VocabRepository.getInstance().getGradeItems(2);
        assertEquals("第一课", grade.get(0).text);
        assertEquals("天空", grade.get(1).text);
        assertEquals(6, grade.size());
    }
}
