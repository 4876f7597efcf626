package com.obrevo.file_downloader;

/** The state of one download. */
public class Progress {
    public String tag;

    public String url;

    public String filePath;

    /** done share, 0 to 1 */
    public float fraction;

    public long currentSize;

    /** -1 while the size is unknown */
    public long totalSize = -1;

    /** why it failed, or null */
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", url=" + url + ", filePath=" + filePath + ", fraction=" + fraction
                + ", currentSize=" + currentSize + ", totalSize=" + totalSize + "}";
    }
}
