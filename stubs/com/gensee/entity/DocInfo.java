/* Stand-in for the Gensee live and recorded lecture SDK (not served): a plain player and views; see vod.VodSite. */
package com.gensee.entity;

import java.util.List;

public class DocInfo {
    private final String docId;
    private final String docName;
    private final int type;
    private final List<PageInfo> pages;

    public DocInfo(String docId, String docName, int type, List<PageInfo> pages) {
        this.docId = docId;
        this.docName = docName;
        this.type = type;
        this.pages = pages;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public int getType() {
        return type;
    }

    public int getPageNum() {
        return pages.size();
    }

    public List<PageInfo> getPages() {
        return pages;
    }
}
