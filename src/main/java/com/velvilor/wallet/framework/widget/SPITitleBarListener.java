/*
 * Callback for title bar button clicks, identified by the left and right id constants, returning a
 * boolean.
 */
package com.velvilor.wallet.framework.widget;

public interface SPITitleBarListener {
    /** 左按钮 */
    public static final int TITLE_BAR_LEFT = 1;
    /** 右按钮 */
    public static final int TITLE_BAR_RIGHT = 2;

    /**
     * 标题栏按钮点击
     */

    public boolean onTitleClick(int id);

}
