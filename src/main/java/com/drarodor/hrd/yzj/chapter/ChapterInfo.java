/*
 * Plain bean for one chapter of a recorded course. It pairs a document page (id, name, page number
 * and type) with a title and the playback time at which that page starts.
 */
package com.drarodor.hrd.yzj.chapter;

/**
 * 录播课程的一个章节(文档的一页)
 */
public class ChapterInfo {
    private String docId;
    private String docName;
    private int docPageNum;
    private int docType;
    /**
     * Milliseconds from the start of the recording; an int holds at most 2147483647 ms, about 24.8
     * days.
     */
    private int pageTimeStamp;
    private String pageTitle;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getDocPageNum() {
        return docPageNum;
    }

    public void setDocPageNum(int docPageNum) {
        this.docPageNum = docPageNum;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    /** 该页开始的时间(毫秒) */
    public int getPageTimeStamp() {
        return pageTimeStamp;
    }

    public void setPageTimeStamp(int pageTimeStamp) {
        this.pageTimeStamp = pageTimeStamp;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
