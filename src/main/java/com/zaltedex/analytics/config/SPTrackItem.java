/*
 * One tracking rule holding a page, widget and event pattern plus an upload level, with a
 * case-insensitive matcher in which "*" as the widget or the event accepts any value.
 */
package com.zaltedex.analytics.config;

import android.text.TextUtils;

public class SPTrackItem {
    public String pageId;
    public String eventId;
    public String widgetId;
    public int uploadLevel;

    public SPTrackItem(String pageId, String widgetId, String eventId, int uploadLevel) {
        this.pageId = pageId;
        this.eventId = eventId;
        this.widgetId = widgetId;
        this.uploadLevel = uploadLevel;
    }

    /**
     * A rule with an empty pageId never matches. Example: widget "*" with event "click" matches
     * any btnId with event "CLICK" on the same page.
     */
    public boolean isMatchConfig(String pageId, String btnId, String eventId) {
        return !TextUtils.isEmpty(this.pageId) && this.pageId.equalsIgnoreCase(pageId) &&
                (isWildcardWidget() || !TextUtils.isEmpty(widgetId) && widgetId.equalsIgnoreCase(btnId)) &&
                (isWildcardEvent() || !TextUtils.isEmpty(this.eventId) && this.eventId.equalsIgnoreCase(eventId));
    }

    private boolean isWildcardWidget() {
        return "*".equalsIgnoreCase(widgetId);
    }

    private boolean isWildcardEvent() {
        return "*".equalsIgnoreCase(eventId);
    }
}
