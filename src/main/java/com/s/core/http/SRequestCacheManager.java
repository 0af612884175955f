/*
 * Persists failed requests in a SQLite table and replays them. Callers add rows with
 * addRequestCache; startAll reads every row, and startRequestCache resends each one with a
 * listener that deletes the row on success or after maxRetryTimes failures, and otherwise stores
 * the increased count. init must run first: without it the database methods return false or null
 * and startAll does nothing. Separately, an in-memory list keeps SRequest objects by identity and
 * clears their listener when they are removed.
 */
package com.s.core.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manage failed requests
 */
public final class SRequestCacheManager {

    private static SRequestCacheManager sInstance;

    private final String DB_NAME = "ht_game_failed_request_cache.db";
    private final int DB_VERSION = 1;
    private final String TBL_HISTORY = "history";
    private SQLiteOpenHelper sqlHelper;

    /**
     * Default 5; startRequestCache deletes a row once its failure count reaches this value.
     */
    private int maxRetryTimes = 5;

    private List<SRequest> tempRequests = new ArrayList<>();

    public static SRequestCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new SRequestCacheManager();
        }
        return sInstance;
    }

    private SRequestCacheManager() {
    }

    /**
     * You must call this method at the first once.
     */
    public void init(android.content.Context context) {
        // Only creates the helper; the file and table are made on the first getReadableDatabase
        // call, which runs onCreate. Column order req_id, http_mode, url, params, retry_count must
        // stay, because getAllRequestCaches reads by index 0 to 4.
        sqlHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                String req_id = "req_id";
                String http_mode = "http_mode";
                String url = "url";
                String params = "params";
                String retry_count = "retry_count";
                String sql = "CREATE TABLE IF NOT EXISTS " + TBL_HISTORY + " (" + req_id + " CHAR(30), " + http_mode + " INTEGER, " + url + " TEXT, " + params + " TEXT, " + retry_count + " INTEGER)";
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Once a request has failed {@link #maxRetryTimes} times it will no longer retry
     *
     * @param maxirum times
     */
    public void setMaxRetryTimes(int maxirum) {
        // Zero or negative values are ignored and the previous limit stays.
        if (maxirum > 0) {
            this.maxRetryTimes = maxirum;
        }
    }

    /*
     * add temp request
     */
    public void addTempRequest(SRequest request) {
        // Removing first keeps a single entry when the same object is added twice, but the removal
        // clears its listener, so re-adding an object drops its listener.
        removeTempRequest(request);
        tempRequests.add(request);
    }

    /*
     * remove temp request
     */
    public boolean removeTempRequest(SRequest request) {
        // Matches by identity, not equals, and returns as soon as it removes, so the list is not
        // iterated after it changes.
        for (SRequest r : tempRequests) {
            if (r == request) {
                r.clearListener();
                return tempRequests.remove(r);
            }
        }
        return false;
    }

    /*
     * add a new request cache
     */
    public boolean addRequestCache(String id, SRequest request) {
        SRequestCache cache = new SRequestCache(id, request);
        return addRequestCache(cache);
    }


    /*
     * add a new request cache
     */
    public boolean addRequestCache(SRequestCache requestCache) {
        boolean isNewAdded = false;
        if (isValidDB() && requestCache != null) {
            // Deleting by id first keeps one row per id; the new row always starts at retry_count
            // 0, even if the request had failed before.
            removeRequestCache(requestCache.id); //avoid duplicates
            SQLiteDatabase sqlDB = sqlHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("req_id", requestCache.id);
            values.put("http_mode", requestCache.method);
            values.put("url", requestCache.url);
            // Params are stored as JSON text, e.g. {"k":"v"}; null params become "", which str2map
            // reads back as an empty map.
            values.put("params", requestCache.params != null ? new JSONObject(requestCache.params).toString() : "");
            values.put("retry_count", 0);
            // insert returns -1 when the row could not be written.
            long retId = sqlDB.insert(TBL_HISTORY, null, values);
            if (retId != -1) {
                isNewAdded = true;
            }
        }
        return isNewAdded;
    }

    /*
     * get all request cache
     */
    public List<SRequestCache> getAllRequestCaches() {
        // Returns null rather than an empty list when the database cannot be opened; startAll
        // checks for this.
        List<SRequestCache> caches = null;
        if (isValidDB()) {
            caches = new ArrayList<SRequestCache>();
            SQLiteDatabase sqlDB = sqlHelper.getReadableDatabase();
            Cursor cursor = sqlDB.query(TBL_HISTORY, null, null,null,null,null,null);
            while (cursor.moveToNext()) {
                SRequestCache cache = new SRequestCache();
                cache.id =  cursor.getString(0).trim();
                cache.method =  cursor.getInt(1);
                cache.url = cursor.getString(2).trim();
                cache.params = str2map(cursor.getString(3).trim());
                // The persisted count, which startRequestCache increments on failure.
                cache.retryTimes = cursor.getInt(4);
                caches.add(cache);
            }
            cursor.close();
        }
        return caches;
    }

    /*
     * delete request cache
     */
    public boolean removeRequestCache(String cacheId) {
        boolean isDeleted = false;
        if (isValidDB()) {
            SQLiteDatabase sqlDB = sqlHelper.getReadableDatabase();
            int retId = sqlDB.delete(TBL_HISTORY, "req_id = ?", new String[]{cacheId});
            if (retId > 0) {
                isDeleted = true;
            }
        }
        return isDeleted;
    }

    /*
     * update request cache
     */
    public boolean updateRequestCache(String cacheId, int retryCount) {
        boolean isUpdated = false;
        if (isValidDB()) {
            SQLiteDatabase sqlDB = sqlHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("retry_count", retryCount);
            int retId = sqlDB.update(TBL_HISTORY, values, "req_id = ?", new String[]{cacheId});
            if (retId > 0) {
                isUpdated = true;
            }
        }
        return isUpdated;
    }

    /*
     * update request cache
     */
    public boolean updateRequestCache(SRequestCache requestCache) {
        return updateRequestCache(requestCache.id, requestCache.retryTimes);
    }

    /**
     * Re-executes a cached request; it is removed on success or once the maximum retry count is reached,
     * otherwise its retry count is increased
     */
    public void startRequestCache(final SRequestCache requestCache) {
        if (requestCache != null) {
            // Any earlier listener is replaced; the new one only updates the table, so no caller
            // is told the outcome.
            requestCache.clearListener();
            requestCache.setListener(new SRequestListener() {
                @Override
                public void onSuccess(String response) {
                    removeRequestCache(requestCache.id);
                }

                @Override
                public void onFailure(int responseCode, String errorMessage) {
                    // Counts from the value read with the row, e.g. with the limit at 5, a row at
                    // 4 that fails again reaches 5 and is deleted, while a row at 3 is updated to
                    // 4; the in-memory retryTimes is not changed.
                    int retryCount = requestCache.retryTimes + 1;
                    if (retryCount >= maxRetryTimes) {
                        removeRequestCache(requestCache.id);
                    } else {
                        updateRequestCache(requestCache.id, retryCount);
                    }
                }
            });
            // Resends the stored params as they are, including the original stime and stoken.
            requestCache.asyncExecute();
        }
    }

    /**
     * Start reexecuting all the cached requests
     */
    public void startAll() {
        // Every row is sent at once without waiting for earlier ones; rows added later are not
        // picked up until the next call.
        List<SRequestCache> caches = getAllRequestCaches();
        if (caches != null) {
            for (SRequestCache cache : caches) {
                startRequestCache(cache);
            }
        }
    }

    /**
     * 判断数据库是否可用
     */
    private boolean isValidDB() {
        // Opening the database here also creates the table on first use; any open failure is
        // caught and reported as unavailable.
        SQLiteDatabase sqlDB = null;
        if (sqlHelper != null) {
            try {
                sqlDB = sqlHelper.getReadableDatabase();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return sqlDB != null;
    }

    private Map<String, String> str2map(String str) {
        //{"A":"B","C":"D"} --> map of A=B, C=D; rows kept as {A=B, C=D} before are read as they were
        Map<String, String> map = new HashMap<>(16);
        // Only text beginning with {" goes to JSON parsing; values are read with getString, so
        // numbers come back as text, and on malformed JSON the keys parsed before the error are
        // kept.
        if (str.startsWith("{\"")) {
            try {
                JSONObject json = new JSONObject(str);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        }
        // Legacy form: all braces are removed, even inside values, and entries split on every
        // comma and then on the first "=", e.g. "{a=1, b=x=y}" gives a to 1 and b to "x=y"; pieces
        // without "=" are skipped.
        str = str.replace("{","").replace("}","").trim();
        String args[] = str.split(",");
        for (String item:args) {
            String tmps[] = item.split("=", 2);
            if (tmps.length < 2) {
                continue;
            }
            map.put(tmps[0].trim(), tmps[1].trim());
        }
        return map;
    }
}
