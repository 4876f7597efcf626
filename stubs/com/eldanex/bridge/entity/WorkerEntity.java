package com.eldanex.bridge.entity;

/** Stand-in for the host contract: one report to post from a background worker, and where to. */
public class WorkerEntity {
    public String workerTag;

    public String url;

    public String signParam;

    public String reportMessage;

    public String extraInfo;

    /** ms to wait before the post; -1 for none */
    public long workerDelayTime = -1;

    /** Whether it names a tag, an address and a message to post. */
    public boolean check() {
        return notEmpty(workerTag) && notEmpty(url) && notEmpty(reportMessage);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public String getLogInfo() {
        return "workerTag=" + workerTag + "\nurl=" + url + "\nworkerDelayTime=" + workerDelayTime;
    }

    @Override
    public String toString() {
        return getLogInfo() + "\nsignParam=" + signParam + "\nextraInfo=" + extraInfo + "\nreportMessage=" + reportMessage;
    }
}
