/*
 * A DisplayItem that carries a text, a link URL and an int redirect flag. All three are fixed at
 * construction and returned as stored, with no check on the flag's value.
 */
package com.example.nn20.model;

import display.DisplayItem;

public class CustomViewsInfo implements DisplayItem {
    private String info;
    private int isRedirect;
    private String linkUrl;

    public CustomViewsInfo(String info, int isRedirect, String linkUrl) {
        this.info = info;
        this.isRedirect = isRedirect;
        this.linkUrl = linkUrl;
    }

    public final int getIsRedirect() {
        return this.isRedirect;
    }

    public final String getLinkUrl() {
        return this.linkUrl;
    }

    public final String getInfo() {
        return this.info;
    }
}
