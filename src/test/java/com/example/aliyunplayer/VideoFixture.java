package com.example.aliyunplayer;

import android.os.Environment;

import com.example.aliyunplayer.db.dao.DownloadDao;

import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;

/** Course videos as the batch download leaves them: a row in aliInfoNew, a record in aliInfo, the file when saved. */
public final class VideoFixture {
    public static final String SAVE_DIR = "/yingBase/save/";

    private static DbManager db() {
        new DownloadDao(RuntimeEnvironment.getApplication()); // makes the tables
        return x.getDb(new DbManager.DaoConfig().setDbName("aliyun_download.db").setDbVersion(1));
    }

    /** Each test gets its own database: xUtils keeps DbManagers in a static map, and the file outlives the test. */
    public static void close() throws Exception {
        DbManager db = db();
        db.dropDb();
        db.close();
    }

    public static File saveDir() {
        return new File(Environment.getExternalStorageDirectory(), SAVE_DIR);
    }

    /** Adds one video of course objectId; a saved one has its file (bytes long) and isSave = 1. */
    public static File add(int objectId, String fn, int type, int level, String oneBook, String twoBook,
                           String vid, String title, int bytes) throws Exception {
        File file = new File(saveDir(), vid + "_LD.mp4");
        boolean saved = bytes > 0;
        exec("INSERT INTO aliInfoNew (vid, objectID, functionName, type, level, oneBook, twoBook, title, isSave)"
                + " VALUES (?,?,?,?,?,?,?,?,?)", vid, objectId, fn, type, level, oneBook, twoBook, title, saved ? 1 : 0);
        exec("INSERT INTO aliInfo (vid, title, quality, format, savePath, videoSavePath, status, progress)"
                + " VALUES (?,?,?,?,?,?,?,?)", vid, title, "LD", "mp4", file.getPath(), file.getPath(), saved ? 5 : 4, saved ? 100 : 0);
        if (saved) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[bytes]);
            }
        }
        return file;
    }

    public static int count(String sql, Object... args) throws Exception {
        try (android.database.Cursor c = db().execQuery(sql(sql, args))) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void exec(String sql, Object... args) throws Exception {
        db().execNonQuery(sql(sql, args));
    }

    private static SqlInfo sql(String sql, Object... args) {
        SqlInfo info = new SqlInfo(sql);
        for (Object a : args) info.addBindArg(new KeyValue("", a));
        return info;
    }
}
