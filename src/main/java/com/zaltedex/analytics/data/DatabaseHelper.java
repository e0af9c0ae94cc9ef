/*
 * Singleton front end over the DAO that sends each call, by table number 1 to 4, to the matching
 * events table. It inserts JSON events as entities, reads batches, deletes rows up to an id and
 * counts rows. getInstance(Context) must run once before the no-argument getInstance can be used,
 * and contexts passed to later calls are ignored.
 */
package com.zaltedex.analytics.data;

import android.content.Context;

import com.google.gson.Gson;
import com.velvilor.wallet.base.appertizers.SPLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DatabaseHelper {
    /**
     * Returned by addJSON and getCount when the table number is not 1 to 4.
     */
    static final int DB_UPDATE_ERROR = -1;
    private static DatabaseHelper instance;

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Throws instead of creating, because no context is available here to build the instance.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "The static method "
                            + "getInstance(Context context, String packageName) should be "
                            + "called before calling getInstance()");
        }
        return instance;
    }

    private final Context mContext;
    private final SdpDao mSdpDao;

    private DatabaseHelper(Context context) {
        // Keeps the application context rather than the caller's.
        mContext = context.getApplicationContext();
        mSdpDao = SdpDataBase.getInstance(context).eventDao();
    }

    /**
     * 存数据库
     *
     * @param type      存到哪一个表
     * @param eventJson 数据
     * @return 条数
     */
    public int addJSON(final int type, JSONObject eventJson) {
        int result = DB_UPDATE_ERROR;
        if (1 == type) {
            // Gson fills entity fields by matching names, and JSON keys with no matching field are
            // ignored.
            EventDataOne eventData = new Gson().fromJson(eventJson.toString(), EventDataOne.class);
            mSdpDao.insert_events_1(eventData);
            // The return value is the table's row count after the insert, not an id; replacing an
            // existing id leaves the count unchanged.
            result = mSdpDao.getCountEvents1();
        } else if (2 == type) {
            EventDataTwo eventData = new Gson().fromJson(eventJson.toString(), EventDataTwo.class);
            mSdpDao.insert_events_2(eventData);
            result = mSdpDao.getCountEvents2();
        } else if (3 == type) {
            EventDataThree eventData = new Gson().fromJson(eventJson.toString(), EventDataThree.class);
            mSdpDao.insert_events_3(eventData);
            result = mSdpDao.getCountEvents3();
        } else if (4 == type) {
            EventDataFour eventData = new Gson().fromJson(eventJson.toString(), EventDataFour.class);
            mSdpDao.insert_events_4(eventData);
            result = mSdpDao.getCountEvents4();
        }

        return result;
    }

    /**
     * 查询待上送数据
     *
     * @param maxCount 总条数
     * @param type     表类型
     */
    public List<EventData> generateDataString(final int maxCount, String type) {

        // The type is a string here, unlike in the other methods; anything other than "1" to "4"
        // returns this empty list.
        List<EventData> mList = new ArrayList<>();
        if ("1".equals(type)) {
            // Returns at most maxCount rows, in whatever order SQLite gives them, since the query
            // has no ORDER BY.
            mList = mSdpDao.query_events_1(maxCount);
        } else if ("2".equals(type)) {
            mList = mSdpDao.query_events_2(maxCount);
        } else if ("3".equals(type)) {
            mList = mSdpDao.query_events_3(maxCount);
        } else if ("4".equals(type)) {
            mList = mSdpDao.query_events_4(maxCount);
        }
        return mList;
    }

    /**
     * 删除
     *
     * @param lastId 删除小于等于当前id的数据
     * @param type   表类型
     * @return 剩余条数
     */
    public int cleanupEvents(int lastId, int type) {

        // The deleted count is only logged; an unknown type deletes nothing.
        int count = 0;
        if (1 == type) {
            count = mSdpDao.delete_events_1(lastId);
        } else if (2 == type) {
            count = mSdpDao.delete_events_2(lastId);
        } else if (3 == type) {
            count = mSdpDao.delete_events_3(lastId);
        } else if (4 == type) {
            count = mSdpDao.delete_events_4(lastId);
        }
        SPLog.d("liuTest", "删除数据：" + count);

        // Returns the number of rows left, or -1 for an unknown type.
        return getCount(type);
    }

    public int getCount(int type) {
        int result = DB_UPDATE_ERROR;
        if (1 == type) {
            result = mSdpDao.getCountEvents1();
        } else if (2 == type) {
            result = mSdpDao.getCountEvents2();
        } else if (3 == type) {
            result = mSdpDao.getCountEvents3();
        } else if (4 == type) {
            result = mSdpDao.getCountEvents4();
        }
        return result;
    }
}
