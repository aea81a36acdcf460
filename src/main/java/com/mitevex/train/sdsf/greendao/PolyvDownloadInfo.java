package com.mitevex.train.sdsf.greendao;

/**
 * One video in the download list: its course, state (PolyvLoadDbUtlis.STATE_*) and progress in
 * percent.
 */
public class PolyvDownloadInfo {
    private final String vid;
    private final String fileType;
    private final String classId;
    private final int state;
    private final int progress;

    public PolyvDownloadInfo(String vid, String fileType, String classId, int state, int progress) {
        this.vid = vid;
        this.fileType = fileType;
        this.classId = classId;
        this.state = state;
        this.progress = progress;
    }

    public String getFileType() {
        return fileType;
    }

    public int getState() {
        return state;
    }
}
