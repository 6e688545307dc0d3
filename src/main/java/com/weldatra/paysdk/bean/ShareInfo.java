/*
 * Serializable holder for the four share fields (image URL, title, text and link) that
 * MCShareActivity fills from intent extras and passes to the Shares methods; toString prints all
 * four.
 */
package com.weldatra.paysdk.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable{
    public String logoUrl;//图片
    public String title;//标题
    public String text;//内容
    public String shareUrl;//链接
    @Override
    public String toString() {
        return "ShareInfo{" +
                "logoUrl='" + logoUrl + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
