/*
 * Base for wallet parameters: an environment, an app id and a theme, with three theme name
 * constants.
 */
package com.velvilor.wallet.api;

public abstract class SPBaseWalletParam {
    public static final String THEME_RED = "red";
    public static final String THEME_BLUE = "blue";
    public static final String THEME_GRAY = "gray";
    public int environment; 
    public String appId;

    public String theme;
}
