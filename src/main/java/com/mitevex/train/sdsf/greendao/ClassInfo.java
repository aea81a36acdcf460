package com.mitevex.train.sdsf.greendao;

/**
 * A course whose videos are downloaded: Gson fills it from the course JSON that JS hands to
 * addClassDetailInfo, and the download list keeps it beside its videos.
 */
public class ClassInfo {
    private String classId;
    private String className;

    public ClassInfo() {
    }

    public ClassInfo(String classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
