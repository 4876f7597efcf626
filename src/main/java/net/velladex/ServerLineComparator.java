/*
 * Raw comparator that orders ServerLineResult objects by ascending ping result, so the lowest ping
 * comes first. Elements of any other type cause a ClassCastException, and the constructor ignores
 * its argument.
 */
package net.velladex;

import com.obrevo.measurenetwork.WLCGPingUtils;
import com.obrevo.measurenetwork.entity.ServerLineResult;

import java.util.Comparator;

public class ServerLineComparator implements Comparator {

    public ServerLineComparator(WLCGPingUtils pingUtils){

    }

    @Override
    public int compare(Object o1, Object o2) {
        ServerLineResult firstResult = (ServerLineResult) o1;
        ServerLineResult secondResult = (ServerLineResult) o2;
        // Plain subtraction decides the order: pings of 30 and 50 give -20, so the 30 result sorts
        // first.
        return firstResult.getPingResult() - secondResult.getPingResult();
    }
}
