/*
 * Caches chapter-exercise data in one SQLite table keyed by the pair (cache_key, type). Save
 * methods write a row and replace any row with the same pair. Query methods return a map with
 * "data" and "state" for the first matching row, or an empty map when nothing is cached. The
 * update methods set the expired flag for every type under a key, and clearCache deletes all rows.
 */
package com.example.subjectexcisebatter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.subjectexcisebatter.bean.SubjectMenuBean;
import com.example.subjectexcisebatter.bean.UserAnswerCardBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 章节练习数据的本地缓存。
 * 一张表：cache_key 为 appId（章节练习目录）或 appId + "_" + cptId（章节数据），
 * type 区分同一章节的几份数据（1 答题卡，2 模块信息，3 浏览记录），state 为 1 时缓存已过期。
 */
public class CacheDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "subject_cache.db";
    private static final String TABLE = "cache";

    public CacheDb(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key lets one key hold several types. It is also the constraint
        // that insertWithOnConflict's replace acts on.
        db.execSQL("CREATE TABLE " + TABLE + " (cache_key TEXT NOT NULL, type INTEGER NOT NULL, data TEXT,"
                + " state INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (cache_key, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //标记章节缓存是否过期
    public void updateChapterState(String appId, String cptId, boolean state) {
        // Chapter keys join appId and cptId with an underscore: appId "A1" and cptId "7" give
        // "A1_7".
        updateState(appId + "_" + cptId, state);
    }

    //标记科目目录缓存是否过期
    public void updateSubjectState(String appId, boolean state) {
        updateState(appId, state);
    }

    private void updateState(String key, boolean state) {
        ContentValues values = new ContentValues();
        values.put("state", state ? 1 : 0);
        // The WHERE clause matches the key only, so every type stored under it (answer card,
        // modules, browse records) gets the same state.
        getWritableDatabase().update(TABLE, values, "cache_key = ?", new String[]{key});
    }

    public void clearCache() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public Map<String, Object> querySubjectMenu(String appId) {
        // Filters on the key alone. If several types share the appId, the row returned is
        // whichever one SQLite yields first.
        return query("SELECT data, state FROM " + TABLE + " WHERE cache_key = ?", new String[]{appId});
    }

    public Map<String, Object> queryCache(String appId, String cptId, int type) {
        return query("SELECT data, state FROM " + TABLE + " WHERE cache_key = ? AND type = ?",
                new String[]{appId + "_" + cptId, String.valueOf(type)});
    }

    /**
     * An empty map means no row, so callers must check containsKey or handle null from get. The
     * stored 0 or 1 for state is turned back into a Boolean.
     */
    private Map<String, Object> query(String sql, String[] args) {
        Map<String, Object> map = new HashMap<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            if (cursor.moveToFirst()) {
                map.put("data", cursor.getString(0));
                map.put("state", cursor.getInt(1) == 1);
            }
        } finally {
            // Closed in finally, so the cursor is released even when reading throws.
            cursor.close();
        }
        return map;
    }

    public void saveSubjectMenu(SubjectMenuBean bean, int type) {
        save(bean.getAppId(), type, bean.getData(), bean.isState());
    }

    public void saveAnswerCard(UserAnswerCardBean bean, int type) {
        save(bean.getKey(), type, bean.getData(), bean.isState());
    }

    public void saveModularInfo(String appId, String cptId, String data) {
        save(appId + "_" + cptId, 2, data, false);
    }

    public void saveBrowseRecords(String appId, String cptId, String data) {
        save(appId + "_" + cptId, 3, data, false);
    }

    /**
     * CONFLICT_REPLACE removes an existing row with the same (cache_key, type) before inserting.
     * Saving twice therefore keeps only the latest data and state.
     */
    private void save(String key, int type, String data, boolean state) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("type", type);
        values.put("data", data);
        values.put("state", state ? 1 : 0);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
