/*
 * Comparator whose ordering depends on kind. Kinds 0, 4 and any unknown value order
 * ServerLineResult by ascending ping, and kind 1 orders TouchEntity by descending pointer id. Kind
 * 2 puts a LineEntity first when its type matches the type for the context line's id. Kind 3 moves
 * PaasReportImpl entries behind other IGameLife entries.
 */
package app.speedtest;

import report.GameDataSerializer;

import com.obrevo.entities.LineEntity;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.mobile.entity.TouchEntity;
import com.obrevo.protocol.impl.PaasReportImpl;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.prototol.IGameLife;

import java.util.Comparator;

public final class ServerLineComparator implements Comparator {
    public int kind;
    /**
     * Read only by kind 2, where it must be a ServerLineResult.
     */
    public final Object context;

    public ServerLineComparator(int kind, Object context) {
        this.kind = kind;
        this.context = context;
    }

    @Override // java.util.Comparator
    public final int compare(Object thisobj, Object another) {
        int ret = 0;
        switch (kind) {
            case 0:
                return comparePing((ServerLineResult) thisobj, (ServerLineResult) another);
            case 1: {
                TouchEntity a = (TouchEntity) thisobj;
                TouchEntity b = (TouchEntity) another;
                // E.g. pointer ids 1 and 4 give 4 - 1 = 3, so the higher id comes first.
                return b.getPointerId() - a.getPointerId();
            }
            case 2: {
                LineEntity entity = (LineEntity) thisobj;
                ServerLineResult entity2 = (ServerLineResult) context;
                // Each flag is true when the line's type differs from the reference type; since
                // false sorts before true, matching lines come first, and equal flags return 0,
                // which keeps their order under a stable sort.
                Boolean boolean1 = !GameDataSerializer.isSameType(entity.getType(),
                        WLCGConfigUtils.getTypeForLineId(entity2.getLineId()));
                Boolean boolean2 = !GameDataSerializer.isSameType(((LineEntity) another).getType(),
                        WLCGConfigUtils.getTypeForLineId(entity2.getLineId()));
                if (boolean1 == boolean2) {
                    return 0;
                }
                if (boolean1 == null) {
                    ret = -1;
                } else if (boolean2 == null) {
                    ret = 1;
                } else {
                    ret = ((Comparable) boolean1).compareTo(boolean2);
                }
                return ret;
            }
            case 3: {
                IGameLife b = (IGameLife) another;
                IGameLife a = (IGameLife) thisobj;
                // A null on either side or a PaasReportImpl as the second argument yields -1, a
                // PaasReportImpl as the first yields 1, and all other pairs tie.
                if (a == null || b == null || (b instanceof PaasReportImpl)) {
                    ret = -1;
                } else {
                    if (!(a instanceof PaasReportImpl)) {
                        ret = 0;
                    } else {
                        ret = 1;
                    }
                }
                return ret;
            }
            case 4:
                return comparePing((ServerLineResult) thisobj, (ServerLineResult) another);
            default:
                return comparePing((ServerLineResult) thisobj, (ServerLineResult) another);
        }
    }

    /**
     * Ping ordering for a GameNodeFetcher, which is kept as context but not read by the ping
     * comparison.
     */
    public ServerLineComparator(GameNodeFetcher gameNodeFetcher) {
        this(0, gameNodeFetcher);
        this.kind = 0;
    }

    public final int comparePing(ServerLineResult a, ServerLineResult b) {
        switch (this.kind) {
            case 0: {
                // In kind 0 a null on either side puts the first argument earlier, while the other
                // kinds expect both to be non-null; e.g. pings 40 and 25 give 15, so the 25 ms
                // line sorts first.
                if (a != null && b != null) {
                    return a.getPingResult() - b.getPingResult();
                }
                return -1;
            }
            case 4: {
                return a.getPingResult() - b.getPingResult();
            }
            default: {
                return a.getPingResult() - b.getPingResult();
            }
        }
    }
}
