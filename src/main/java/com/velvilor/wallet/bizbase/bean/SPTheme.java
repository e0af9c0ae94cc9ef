/*
 * Holds the color strings of the host theme as fields preset to the blue theme, exposed only
 * through getters. The class has no setters, so another theme's values have to be written into the
 * fields from outside, such as by a JSON parser. A field the source leaves out keeps its blue
 * default.
 */
package com.velvilor.wallet.bizbase.bean;

import java.io.Serializable;

/**
 * 宿主主题，由 assets/wallet/theme.json 中按主题名(blue/red/gray)解析；颜色值为 Color.parseColor
 * 可解析的字符串。字段默认值为蓝色主题，供资源缺失时兜底。
 */
public class SPTheme implements Serializable {
    /**
     * Keep this fixed so a serialized theme still reads back after compatible changes.
     */
    private static final long serialVersionUID = 5203346618104571292L;

    // 主题色(标题栏、状态栏、首页头部)
    private String themeColor = "#0286EE";
    // 强调文字颜色
    private String textColor = "#0286EE";
    // 图标着色
    private String iconColor = "#0286EE";
    // 按钮背景：可点击
    private String button_clickAble = "#0286EE";
    // 按钮背景：按下
    private String button_clickDown = "#0272CA";
    // 按钮背景：不可点击
    private String button_cantClick = "#A3D2F8";
    // 按钮描边：可点击
    private String buttonStroket_clickAble = "#0286EE";
    // 按钮描边：按下
    private String buttonStroket_clickDown = "#0272CA";
    // 按钮描边：不可点击
    private String buttonStroket_cantClick = "#A3D2F8";
    // 按钮文字：可点击
    private String buttonText_clickAble = "#FFFFFF";
    // 按钮文字：按下
    private String buttonText_clickDown = "#FFFFFF";
    // 按钮文字：不可点击
    private String buttonText_cantClick = "#FFFFFF";

    public String getThemeColor() {
        return themeColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    /**
     * Each button part has three states: enabled (clickAble), pressed (clickDown) and disabled
     * (cantClick). For example, the default fill is #0286EE, #0272CA when pressed and #A3D2F8 when
     * disabled.
     */
    public String getButton_clickAble() {
        return button_clickAble;
    }

    public String getButton_clickDown() {
        return button_clickDown;
    }

    public String getButton_cantClick() {
        return button_cantClick;
    }

    public String getButtonStroket_clickAble() {
        return buttonStroket_clickAble;
    }

    public String getButtonStroket_clickDown() {
        return buttonStroket_clickDown;
    }

    public String getButtonStroket_cantClick() {
        return buttonStroket_cantClick;
    }

    public String getButtonText_clickAble() {
        return buttonText_clickAble;
    }

    public String getButtonText_clickDown() {
        return buttonText_clickDown;
    }

    public String getButtonText_cantClick() {
        return buttonText_cantClick;
    }
}
