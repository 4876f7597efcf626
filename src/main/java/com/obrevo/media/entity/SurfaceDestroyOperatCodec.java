/*
 * Null fields are hidden behind getters that return an empty string or an empty list, so readers
 * need no null check.
 */
package com.obrevo.media.entity;

import java.util.Collections;
import java.util.List;

/**
 * 配置的surface destory的时候，应该stop or release 的编解码器 ，默认是都配置的
 */
public class SurfaceDestroyOperatCodec {

    /**
     * all 就是都配置，release 就是release，stop就是stop，null就是都搞。
     * 多个 以；分割 ， 例如： h264;h265PacketedHighH265
     */
    private String all;

    private List<String> release;

    private List<String> stop;

    public String getAll() {
        return all == null ? "" : all;
    }

    public List<String> getRelease() {
        // Collections.emptyList is immutable, so callers cannot add to the list returned while
        // release is unset.
        return release == null ? Collections.emptyList(): release ;
    }

    public List<String> getStop() {
        return stop == null ? Collections.emptyList(): stop ;
    }

    public void setAll(String all) {
        this.all = all;
    }

    /**
     * The list is kept by reference, so later changes by the caller show through getRelease;
     * setStop works the same way.
     */
    public void setRelease(List<String> release) {
        this.release = release;
    }

    public void setStop(List<String> stop) {
        this.stop = stop;
    }

}
