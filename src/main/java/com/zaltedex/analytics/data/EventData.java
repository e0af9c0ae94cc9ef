package com.zaltedex.analytics.data;

import android.arch.persistence.room.PrimaryKey;

/**
 * One stored track event: an auto-increment id and the event JSON as text. The four table
 * entities (EventDataOne..Four) share these columns.
 */
public class EventData {

    /**
     * Room assigns it on insert because of autoGenerate; sendData passes the batch's highest id to
     * cleanupEvents.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String eventMessage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public void setEventMessage(String eventMessage) {
        this.eventMessage = eventMessage;
    }
}
