package com.example.aliyunplayer;

import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.example.aliyunplayer.db.dao.DownloadDao;

import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/** Course videos as the batch download leaves them: a row in aliInfoNew, a record in aliInfo, the file when saved. */
public final class VideoFixture {
    /**
     * Creating a DownloadDao creates the tables. The name and version must match what the DAO
     * opens, or xUtils hands back a different database.
     */
    private static DbManager db() {
        new DownloadDao(RuntimeEnvironment.getApplication()); // makes the tables
        return x.getDb(new DbManager.DaoConfig().setDbName("aliyun_download.db").setDbVersion(1));
    }

    /** Each test gets its own database and downloader: xUtils keeps DbManagers in a static map, the file outlives the test, and the downloader is a static one. */
    public static void close() throws Exception {
        DbManager db = db();
        // The file is dropped because it outlives the test, and the cached DbManager is closed.
        db.dropDb();
        db.close();
        // Clearing the static downloader makes the next test build a fresh one.
        Field manager = AliyunDownloadManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Adds one video of course objectId; a saved one (bytes > 0) has its file and isSave = 1. */
    public static File add(int objectId, String fn, int type, int level, String oneBook, String twoBook,
                           String vid, String title, int bytes) throws Exception {
        // This is the path the app reads: <external storage>/yingBase/save/<vid>_LD.mp4. The vid
        // v1 gives v1_LD.mp4.
        File file = new File(Environment.getExternalStorageDirectory(), "/yingBase/save/" + vid + "_LD.mp4");
        // A saved row gets isSave 1 and progress 100. An unsaved row gets isSave 0 and progress 0,
        // and no file is written.
        int saved = bytes > 0 ? 1 : 0;
        db().execNonQuery(sql("INSERT INTO aliInfoNew (vid, objectID, functionName, type, level, oneBook, twoBook, title, isSave)"
                + " VALUES (?,?,?,?,?,?,?,?,?)", vid, objectId, fn, type, level, oneBook, twoBook, title, saved));
        db().execNonQuery(sql("INSERT INTO aliInfo (vid, title, quality, format, savePath, videoSavePath, progress)"
                + " VALUES (?,?,?,?,?,?,?)", vid, title, "LD", "mp4", file.getPath(), file.getPath(), saved * 100));
        if (saved == 1) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[bytes]);
        }
        return file;
    }

    /** Puts a file for the server stand-in's video host (play auth, media) and gives back its bytes. */
    public static byte[] serve(File folder, String path, byte[] body) throws Exception {
        // The first folder level is the host name; the rest is the request path, for example
        // "vod/v1/LD.mp4".
        File f = new File(folder, "slb-video.edu-app.example/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
        return body;
    }

    /** Media bytes that tell their places apart. */
    public static byte[] media(int size, int seed) {
        byte[] b = new byte[size];
        // Seed 3 gives 0, 3, 6, … wrapping at 256. Different seeds make two files differ, so a
        // mixed-up download fails assertArrayEquals.
        for (int i = 0; i < size; i++) b[i] = (byte) (i * seed);
        return b;
    }

    /** Runs the main looper while the downloads go on, until that many videos are saved (or 10 s have passed). */
    public static void untilSaved(int saved) throws Exception {
        // At most 100 rounds of 100 ms, about 10 s. On timeout it returns quietly, and the
        // caller's assertions report the failure.
        for (int i = 0; i < 100 && count("SELECT count(*) FROM aliInfoNew WHERE isSave=1") < saved; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static int count(String sql) throws Exception {
        try (Cursor c = db().execQuery(sql)) {
            // A count(*) query always returns exactly one row.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static SqlInfo sql(String sql, Object... args) {
        SqlInfo info = new SqlInfo(sql);
        // Arguments bind to the "?" marks by position. The key is empty because only the order is
        // used.
        for (Object a : args) info.addBindArg(new KeyValue("", a));
        return info;
    }
}
