/*
 * Adapts MediaEvents.ReportListener to a decoder's reportEvent. Kind 0 casts the target to
 * AsyncDecoder and any other kind casts it to SyncVideoDecoder, so a mismatched pair throws
 * ClassCastException on the first report.
 */
package app.decoder;

public final class ReportForwarder implements MediaEvents.ReportListener {
    public final int kind;
    public final BaseVideoDecoder target;

    @Override
    public final void report(int eventCode, String agentSign) {
        int kind = this.kind;
        BaseVideoDecoder target = this.target;
        // 0：异步解码器，其他：同步解码器
        switch (kind) {
            case 0:
                ((AsyncDecoder) target).reportEvent(eventCode, agentSign);
                break;
            default:
                ((SyncVideoDecoder) target).reportEvent(eventCode, agentSign);
                break;
        }
    }

    public ReportForwarder(BaseVideoDecoder target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
