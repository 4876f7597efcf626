package com.eldanex.bridge.listener;

/** Stand-in for the host contract: the download speed (bytes/s, 0 to pause, -1 for no limit) the session leaves the host's downloads. */
public interface DownloadWithPlayListener {
    void suggestSpeed(long speed);
}
