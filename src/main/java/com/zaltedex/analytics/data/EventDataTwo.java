/*
 * Room entity for table events_2, adding no fields beyond those inherited from EventData.
 */
package com.zaltedex.analytics.data;

import android.arch.persistence.room.Entity;

@Entity(tableName = "events_2")
public class EventDataTwo extends EventData {
}
