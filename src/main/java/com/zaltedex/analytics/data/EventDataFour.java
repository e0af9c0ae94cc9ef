/*
 * Room entity for table events_4, adding no fields beyond those inherited from EventData.
 */
package com.zaltedex.analytics.data;

import android.arch.persistence.room.Entity;

@Entity(tableName = "events_4")
public class EventDataFour extends EventData {
}
