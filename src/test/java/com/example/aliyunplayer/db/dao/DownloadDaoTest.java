/*
 * Checks the download DAO's course queries against fixture rows. Course 7 has two saved videos
 * under one first book and one unsaved video under another, while course 8 has one saved video
 * under the same books.
 */
package com.example.aliyunplayer.db.dao;

import com.example.Bean.LastBookBean;
import com.example.aliyunplayer.VideoFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {
    @After
    public void tearDown() throws Exception {
        VideoFixture.close();
    }

    @Test
    public void queriesFollowCourseFunctionBooksAndSavedState() throws Exception {
        VideoFixture.add(7, "SpeakPoint", 0, 3, "内科", "心脏", "v1", "心衰", 10);
        VideoFixture.add(7, "SpeakPoint", 0, 3, "内科", "肺", "v2", "肺炎", 10);
        VideoFixture.add(7, "SpeakPoint", 0, 3, "外科", "骨", "v3", "骨折", 0);   // still downloading
        VideoFixture.add(8, "SpeakPoint", 0, 3, "内科", "心脏", "v4", "别的科目", 10);
        DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());

        // Only saved videos of course 7 count, so nums is 2: v3 is unsaved and v4 belongs to
        // course 8.
        Map<String, Object> stats = dao.queryLevelStats(7, "SpeakPoint");
        assertEquals(2, stats.get("nums"));
        assertEquals(3, stats.get("level"));
        // v3's first book is absent because v3 is not saved.
        assertEquals(Arrays.asList("内科"), dao.queryOneBooks(7, "SpeakPoint"));
        assertEquals(Arrays.asList("心脏", "肺"), dao.queryTwoBooks(7, "内科", "SpeakPoint"));
        List<LastBookBean> last = dao.queryLastBooks(7, "内科", "肺", "SpeakPoint");
        assertEquals("v2", last.get(0).getVId());
        assertTrue(last.get(0).getVideoEncryptPath().endsWith("v2_LD.mp4"));
        // Records include the unsaved v3, so all three videos of course 7 come back.
        assertEquals(3, dao.getRecords(7).size());
        assertTrue(dao.isInCourse(7, "v3"));
        assertFalse(dao.isInCourse(7, "v4"));
    }
}
