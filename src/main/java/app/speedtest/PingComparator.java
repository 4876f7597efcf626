/*
 * Orders speed-test lines by ascending ping, using the difference of the two ping values. The
 * order field decides how both arguments are cast: 0 treats them as ServerLineResult, and any
 * other value treats them as ServerLineEntity.
 */
package app.speedtest;

import com.obrevo.measurenetwork.entity.ServerLineEntity;
import com.obrevo.measurenetwork.entity.ServerLineResult;

import java.util.Comparator;

public final class PingComparator implements Comparator {
    public int order;

    @Override
    public final int compare(Object o, Object o2) {
        int i = this.order;
        // This value is returned when either argument is null, whichever side holds the null.
        int i2 = -1;
        switch (i) {
            case 0:
                ServerLineResult lineResult = (ServerLineResult) o;
                ServerLineResult lineResult2 = (ServerLineResult) o2;
                if (lineResult != null && lineResult2 != null) {
                    i2 = lineResult.getPingResult() - lineResult2.getPingResult();
                    break;
                }
                break;
            default:
                ServerLineEntity e = (ServerLineEntity) o;
                ServerLineEntity e2 = (ServerLineEntity) o2;
                if (e != null && e2 != null) {
                    i2 = e.getPingResult() - e2.getPingResult();
                    break;
                }
                break;
        }
        return i2;
    }

    public PingComparator(int i) {
        // An argument of 1 selects entity ordering, and any other value maps to 0, which is result
        // ordering; for example, PingComparator(5) compares ServerLineResult objects.
        this(i == 1 ? 1 : 0, 0);
    }

    public PingComparator(int i, int i2) {
        this.order = i;
    }
}
