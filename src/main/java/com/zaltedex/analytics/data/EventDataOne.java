/*
 * Room entity for table events_1, adding no fields beyond those inherited from EventData.
 */
package com.zaltedex.analytics.data;

import android.arch.persistence.room.Entity;

@Entity(tableName = "events_1")
public class EventDataOne extends EventData {
}
