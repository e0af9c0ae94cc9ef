/*
 * Room DAO with four identical sets of operations, one per events table: a bounded read, an
 * insert-or-replace, a delete up to an id and a row count. Each insert takes that table's own
 * entity class, while each read returns plain EventData.
 */
package com.zaltedex.analytics.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface SdpDao {
    /**
     * With no ORDER BY, SQLite decides which rows fill the limit.
     */
    @Query("SELECT * FROM events_1 limit :count")
    List<EventData> query_events_1(int count);

    /**
     * A row whose id already exists is overwritten instead of causing a failure.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert_events_1(EventDataOne... events);

    /**
     * Removes every row whose id is at or below last_id and returns how many rows went.
     */
    @Query("DELETE FROM events_1 WHERE id <= :last_id")
    int delete_events_1(int last_id);

    /**
     * Counts the rows with a non-null id.
     */
    @Query("SELECT COUNT(id) FROM events_1")
    int getCountEvents1();

    @Query("SELECT * FROM events_2 limit :count")
    List<EventData> query_events_2(int count);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert_events_2(EventDataTwo... events);

    @Query("DELETE FROM events_2 WHERE id <= :last_id")
    int delete_events_2(int last_id);

    @Query("SELECT COUNT(id) FROM events_2")
    int getCountEvents2();


    @Query("SELECT * FROM events_3 limit :count")
    List<EventData> query_events_3(int count);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert_events_3(EventDataThree... events);

    @Query("DELETE FROM events_3 WHERE id <= :last_id")
    int delete_events_3(int last_id);

    @Query("SELECT COUNT(id) FROM events_3")
    int getCountEvents3();


    @Query("SELECT * FROM events_4 limit :count")
    List<EventData> query_events_4(int count);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert_events_4(EventDataFour... events);

    @Query("DELETE FROM events_4 WHERE id <= :last_id")
    int delete_events_4(int last_id);

    @Query("SELECT COUNT(id) FROM events_4")
    int getCountEvents4();
}
