/*
 * Mutable counters for four named buffer events, plus a codec recreation count and a MIME type
 * field.
 */
package com.obrevo.media.entity;

public class BufferErrorCount {

    public int in,  out,  doframe,  callback;
    public String mimeType;
    public int recreateCodecCount;

    public void addCount(String s){
        // Keys match case-sensitively, and unknown keys are ignored; a null key throws
        // NullPointerException from the string switch.
        switch (s){
            case "in" :
                this.in ++;
                break;
            case "out" :
                this.out ++;
                break;
            case "doframe" :
                this.doframe ++;
                break;
            case "callback" :
                this.callback ++;
                break;
        }
    }

    /**
     * mimeType is not cleared, so it survives a reset.
     */
    public void reset(){
        in = 0;
        out = 0;
        doframe = 0;
        callback = 0;
        recreateCodecCount = 0;
    }

    public void addRecreateCodecCount(){
        this.recreateCodecCount ++;
    }
}
