/*
 * Keeps one Room database of the four event tables, stored in the file named by DB_NAME, and
 * exposes its DAO through eventDao. Callers get the database from getInstance and take the DAO
 * from it.
 */
package com.zaltedex.analytics.data;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = {EventDataOne.class, EventDataTwo.class, EventDataThree.class, EventDataFour.class},
        version = 1,
        exportSchema = false)
public abstract class SdpDataBase extends RoomDatabase {

    private static final String DB_NAME = "Events.db";
    private static SdpDataBase instance;

    // The first call builds the database with the context it is given, and later calls ignore
    // their context and return that same object. The second null check inside the lock stops a
    // second build when two threads both pass the outer check.
    public static SdpDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (SdpDataBase.class) {
                if (instance == null) {
                    instance = create(context);
                }
            }
        }
        return instance;
    }

    private static SdpDataBase create(final Context context) {
        return Room.databaseBuilder(context, SdpDataBase.class, DB_NAME).build();
    }

    public abstract SdpDao eventDao();

}
