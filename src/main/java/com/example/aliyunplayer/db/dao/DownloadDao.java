/*
 * Keeps cached-video records in an xUtils-managed SQLite database with two tables joined on vid:
 * aliInfo holds the download task row with its file paths, and aliInfoNew holds where the video
 * belongs plus an isSave flag. Lookups of finished videos join both tables and filter on isSave 1,
 * objectID and functionName. Reads and writes go through exec, models, count and strings, which
 * bind values as parameters and log DbException instead of throwing, so a failure shows up as a
 * no-op, an empty list or zero. Deletes remove files first, then rows.
 */
package com.example.aliyunplayer.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.LastBookBean;
import com.example.aliyunplayer.db.model.DownloadRecord;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存视频的数据库（xUtils DbManager 上的 SQLite）：
 * aliInfo 存下载任务（下载记录，videoSavePath 为播放用的文件路径），
 * aliInfoNew 存视频所属的科目（objectID）、功能点（functionName）、类型、目录层级（level、oneBook、twoBook）
 * 以及是否已缓存完成（isSave）。
 */
public class DownloadDao {
    private static final String DB_NAME = "aliyun_download.db";

    private final DbManager db;

    /**
     * x.getDb needs xUtils initialized first. Both tables use IF NOT EXISTS, so building a second
     * DAO is harmless; a failure here is only logged.
     */
    public DownloadDao(Context context) {
        db = x.getDb(new DbManager.DaoConfig().setDbName(DB_NAME).setDbVersion(1));
        try {
            db.execNonQuery("CREATE TABLE IF NOT EXISTS aliInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, vid TEXT, title TEXT,"
                    + " quality TEXT, format TEXT, coverUrl TEXT, savePath TEXT, videoSavePath TEXT, status INTEGER DEFAULT 0,"
                    + " progress INTEGER DEFAULT 0, size INTEGER DEFAULT 0, downloadIndex INTEGER DEFAULT 0,"
                    + " isEncripted INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, saveType INTEGER DEFAULT 0)");
            db.execNonQuery("CREATE TABLE IF NOT EXISTS aliInfoNew (id INTEGER PRIMARY KEY AUTOINCREMENT, vid TEXT,"
                    + " objectID INTEGER, functionName TEXT, type INTEGER DEFAULT 0, level INTEGER DEFAULT 0, oneBook TEXT, twoBook TEXT,"
                    + " title TEXT, isSave INTEGER DEFAULT 0)");
        } catch (DbException e) {
            LogUtils.e("建表失败：" + e);
        }
    }

    /**
     * Binds each argument positionally, in order, to the ? placeholders, so the argument order
     * must match the placeholder order.
     */
    private static SqlInfo sql(String sql, Object... args) {
        SqlInfo info = new SqlInfo(sql);
        for (Object arg : args) {
            info.addBindArg(new KeyValue("", arg));
        }
        return info;
    }

    /**
     * Errors are logged and dropped, so callers get no signal that a write failed.
     */
    private void exec(String sql, Object... args) {
        try {
            db.execNonQuery(sql(sql, args));
        } catch (DbException e) {
            LogUtils.e("数据库操作失败：" + e);
        }
    }

    private List<DbModel> models(String sql, Object... args) {
        try {
            List<DbModel> list = db.findDbModelAll(sql(sql, args));
            // Never returns null: a null result and an error both become an empty list, so callers
            // can iterate directly.
            return list == null ? new ArrayList<DbModel>() : list;
        } catch (DbException e) {
            LogUtils.e("数据库查询失败：" + e);
            return new ArrayList<>();
        }
    }

    private int count(String sql, Object... args) {
        // try-with-resources closes the cursor. The first column of the first row is read, and no
        // row, a null cursor or any exception gives 0.
        try (Cursor c = db.execQuery(sql(sql, args))) {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            LogUtils.e("数据库查询失败：" + e);
            return 0;
        }
    }

    /**
     * Reads the column aliased s from each row, so every query passed here must name its single
     * result column s.
     */
    private List<String> strings(String sql, Object... args) {
        List<String> list = new ArrayList<>();
        for (DbModel m : models(sql, args)) {
            list.add(m.getString("s"));
        }
        return list;
    }

    // ---------------- 下载记录 aliInfo ----------------

    public void saveRecord(DownloadRecord r, int saveType) {
        // videoSavePath is not part of this insert and stays null until saveInfo sets it.
        exec("INSERT INTO aliInfo (vid, title, quality, format, coverUrl, savePath, status, progress, size, downloadIndex,"
                        + " isEncripted, duration, saveType) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                r.vid, r.title, r.quality, r.format, r.coverUrl, r.savePath, r.status, r.progress, r.size,
                r.downloadIndex, r.isEncripted, r.duration, saveType);
    }

    public void updateRecord(DownloadRecord r) {
        // Matches on vid, so every aliInfo row with that vid is overwritten; saveType and
        // videoSavePath are left as they were.
        exec("UPDATE aliInfo SET title=?, quality=?, format=?, coverUrl=?, savePath=?, status=?, progress=?, size=?,"
                        + " downloadIndex=?, isEncripted=?, duration=? WHERE vid=?",
                r.title, r.quality, r.format, r.coverUrl, r.savePath, r.status, r.progress, r.size,
                r.downloadIndex, r.isEncripted, r.duration, r.vid);
    }

    /** table / column are names the code gives; the values go as parameters */
    public void saveInfo(String vid, String table, String column, String value) {
        // Only value and vid are bound; table and column are pasted into the SQL text and must be
        // valid names.
        exec("UPDATE " + table + " SET " + column + "=? WHERE vid=?", value, vid);
    }

    /** 网页要下载的视频记入 aliInfoNew（isSave 0），该科目该功能点已有的不再记 */
    public void saveVideo(String vid, int objectId, String functionName, int type, int level, String oneBook, String twoBook, String title) {
        // INSERT ... SELECT ... WHERE NOT EXISTS makes the insert conditional in one statement, so
        // a repeat call with the same vid, objectID and functionName inserts nothing even if the
        // other fields differ. Those three values are bound twice: once for the inserted row and
        // once for the check.
        exec("INSERT INTO aliInfoNew (vid, objectID, functionName, type, level, oneBook, twoBook, title, isSave)"
                        + " SELECT ?,?,?,?,?,?,?,?,0 WHERE NOT EXISTS (SELECT 1 FROM aliInfoNew WHERE vid=? AND objectID=? AND functionName=?)",
                vid, objectId, functionName, type, level, oneBook, twoBook, title, vid, objectId, functionName);
    }

    public void updateInfo(String table, String column, int value, String whereColumn, String whereValue) {
        // Works like saveInfo, but the where column is also a caller-given name and the value is
        // an int.
        exec("UPDATE " + table + " SET " + column + "=? WHERE " + whereColumn + "=?", value, whereValue);
    }

    public void deleteByVid(String vid) {
        // Deletes the aliInfo rows only; aliInfoNew rows and files stay.
        exec("DELETE FROM aliInfo WHERE vid=?", vid);
    }

    /** 该科目的全部下载记录 */
    public List<DbModel> getRecords(int objectId) {
        // Ordered by aliInfo id, which is the insertion order of the download records.
        return models("SELECT * FROM aliInfo WHERE vid IN (SELECT vid FROM aliInfoNew WHERE objectID=?) ORDER BY id", objectId);
    }

    public boolean isInCourse(int objectId, String vid) {
        // True when aliInfoNew has at least one row for this subject and vid, whatever its isSave
        // value.
        return count("SELECT count(*) FROM aliInfoNew WHERE objectID=? AND vid=?", objectId, vid) > 0;
    }

    /** 缓存文件名（如 vid_LD.mp4）对应的已缓存完成（isSave 1）的视频数 */
    public int countByName(String fileName) {
        // The leading %/ ties the match to the last path segment: a/b/x.mp4 matches x.mp4, but
        // a/bx.mp4 does not.
        return count("SELECT count(*) FROM aliInfo a, aliInfoNew n WHERE a.vid=n.vid AND n.isSave=1 AND a.savePath LIKE ?",
                "%/" + fileName);
    }

    public int countMatching(String fileName, int objectId, String functionName) {
        // Same match as countByName, narrowed to one subject and one feature.
        return count("SELECT count(*) FROM aliInfo a, aliInfoNew n WHERE a.vid=n.vid AND n.isSave=1 AND a.savePath LIKE ?"
                + " AND n.objectID=? AND n.functionName=?", "%/" + fileName, objectId, functionName);
    }

    /** 缓存文件名对应的视频vid */
    public String getVideoVid(String fileName) {
        // Takes the first match in query order, or an empty string when nothing matches.
        List<String> vids = strings("SELECT vid s FROM aliInfo WHERE savePath LIKE ?", "%/" + fileName);
        return vids.isEmpty() ? "" : vids.get(0);
    }

    // ---------------- 已缓存的视频 aliInfoNew ----------------

    private static final String SAVED = "SELECT n.id id, a.videoSavePath path, n.title title, n.vid vid FROM aliInfoNew n"
            + " JOIN aliInfo a ON a.vid=n.vid WHERE n.isSave=1 AND n.objectID=? AND n.functionName=?";

    /**
     * Appends ORDER BY n.id after any extra conditions, so callers pass only AND fragments. Each
     * row's aliInfoNew id, video file path, title and vid become one LastBookBean.
     */
    private List<LastBookBean> books(String sql, Object... args) {
        List<LastBookBean> list = new ArrayList<>();
        for (DbModel m : models(sql + " ORDER BY n.id", args)) {
            list.add(new LastBookBean(m.getString("id"), m.getString("path"), m.getString("title"), m.getString("vid")));
        }
        return list;
    }

    public List<LastBookBean> queryByFunction(int objectId, String functionName) {
        return books(SAVED, objectId, functionName);
    }

    /** a null oneBook finds the videos kept outside any book */
    public List<LastBookBean> queryByBook(int objectId, String oneBook, String functionName) {
        // SQL = never matches NULL, so the null case needs IS NULL and binds one argument fewer.
        if (oneBook == null) {
            return books(SAVED + " AND n.oneBook IS NULL", objectId, functionName);
        }
        return books(SAVED + " AND n.oneBook=?", objectId, functionName, oneBook);
    }

    public List<LastBookBean> queryLastBooks(int objectId, String oneBook, String twoBook, String functionName) {
        // Bind order follows placeholder order: the two SAVED values first, then oneBook and
        // twoBook. A null oneBook or twoBook matches nothing here.
        return books(SAVED + " AND n.oneBook=? AND n.twoBook=?", objectId, functionName, oneBook, twoBook);
    }

    /** 该功能点已缓存视频的vid */
    public List<String> queryDownloads(String functionName, int objectId) {
        return strings("SELECT vid s FROM aliInfoNew WHERE isSave=1 AND functionName=? AND objectID=? ORDER BY id",
                functionName, objectId);
    }

    /** 一级目录（按首次出现的顺序） */
    public List<String> queryOneBooks(int objectId, String functionName) {
        // GROUP BY collapses repeats, and ORDER BY min(id) sorts each book by its earliest row;
        // rows with no oneBook form one group of their own.
        return strings("SELECT oneBook s FROM aliInfoNew WHERE isSave=1 AND objectID=? AND functionName=?"
                + " GROUP BY oneBook ORDER BY min(id)", objectId, functionName);
    }

    public List<String> queryErrorOneBooks(int objectId, String functionName) {
        // Runs the same query as queryOneBooks.
        return queryOneBooks(objectId, functionName);
    }

    public List<String> queryTwoBooks(int objectId, String oneBook, String functionName) {
        // Groups by twoBook within one oneBook; a null oneBook matches nothing because the test
        // uses =.
        return strings("SELECT twoBook s FROM aliInfoNew WHERE isSave=1 AND objectID=? AND oneBook=? AND functionName=?"
                + " GROUP BY twoBook ORDER BY min(id)", objectId, oneBook, functionName);
    }

    /** nums：该功能点已缓存的视频数，level：其目录层级 */
    public Map<String, Object> queryLevelStats(int objectId, String functionName) {
        Map<String, Object> map = new HashMap<>();
        // An aggregate query returns exactly one row, and ifnull turns a missing max into 0.
        // Example: with no cached videos this gives nums 0 and level 0. The map stays empty only
        // when the query fails.
        List<DbModel> list = models("SELECT count(*) nums, ifnull(max(level), 0) level FROM aliInfoNew"
                + " WHERE isSave=1 AND objectID=? AND functionName=?", objectId, functionName);
        if (!list.isEmpty()) {
            map.put("nums", list.get(0).getInt("nums"));
            map.put("level", list.get(0).getInt("level"));
        }
        return map;
    }

    public List<DbModel> findByTypeAndObjectId(int type, int objectId) {
        // Returns raw aliInfoNew rows of finished videos of one type in one subject.
        return models("SELECT * FROM aliInfoNew WHERE isSave=1 AND type=? AND objectID=? ORDER BY id", type, objectId);
    }

    // ---------------- 删除 ----------------

    private void deleteFiles(String vid) {
        // Each aliInfo row with this vid contributes both its download path and its playback file
        // path.
        for (DbModel m : models("SELECT savePath, videoSavePath FROM aliInfo WHERE vid=?", vid)) {
            deleteFile(m.getString("savePath"));
            deleteFile(m.getString("videoSavePath"));
        }
    }

    private static void deleteFile(String path) {
        if (path != null && path.length() > 0) {
            // File.delete returns false instead of throwing when the file is missing, and that
            // result is ignored.
            new File(path).delete();
        }
    }

    /** 删除一个视频：文件和两张表中的记录 */
    public void delete(String vid) {
        // Files go first because their paths are read from aliInfo, which the next statement
        // empties.
        deleteFiles(vid);
        exec("DELETE FROM aliInfo WHERE vid=?", vid);
        exec("DELETE FROM aliInfoNew WHERE vid=?", vid);
    }

    public void deleteVideo(String vid, String id) {
        deleteFiles(vid);
        // Removes one aliInfoNew row by id, but all aliInfo rows and files for the vid.
        exec("DELETE FROM aliInfoNew WHERE id=?", id);
        exec("DELETE FROM aliInfo WHERE vid=?", vid);
    }

    public void deleteVideos(List<String> vids, List<String> ids, List<String> paths) {
        // The three lists are read by the same index and must be at least as long as vids; a
        // shorter one throws IndexOutOfBoundsException.
        for (int i = 0; i < vids.size(); i++) {
            deleteFile(paths.get(i));
            deleteVideo(vids.get(i), ids.get(i));
        }
    }

    /** 文件已失效：删除指向它的记录 */
    public void deleteByPath(String path) {
        // aliInfoNew goes first because its sub-select reads the aliInfo rows the next statement
        // deletes; in the other order nothing in aliInfoNew would match.
        exec("DELETE FROM aliInfoNew WHERE vid IN (SELECT vid FROM aliInfo WHERE videoSavePath=?)", path);
        exec("DELETE FROM aliInfo WHERE videoSavePath=?", path);
    }
}
