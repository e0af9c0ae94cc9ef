/*
 * Room entity for table events_3, adding no fields beyond those inherited from EventData.
 */
package com.zaltedex.analytics.data;

import android.arch.persistence.room.Entity;

@Entity(tableName = "events_3")
public class EventDataThree extends EventData {
}
