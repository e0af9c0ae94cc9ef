/*
 * Holds one title-bar button requested by an H5 page, as plain fields with getters and setters
 * matching the JSON keys shown below.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge;

/**
 * H5 设置的标题栏按钮<br />
 * <code>{"text": "", "icon": "", "type": "text|icon", "onClick": "event"}</code>
 */
public class SPHybridButtonModel {
    private String text;
    private String icon;
    private String type;
    // 点击时回调的 JS 接口名
    private String onClick;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Not checked here: any string is kept, not just text or icon.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }
}
