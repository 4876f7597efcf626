/*
 * Sorts ServerLineResult entries by ping, lowest first. compare casts both arguments and subtracts
 * their ping values, so pings 20 and 45 give -25 and the 20 entry comes first.
 */
package app.game.facade;

import com.obrevo.measurenetwork.entity.ServerLineResult;

import java.util.Comparator;

/**
 * 服务器线路排序工具
 */
public class ServerLineComparator implements Comparator {

    public ServerLineComparator(BestNodeCallback bestNodeCallback) {
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        ServerLineResult entity1 = (ServerLineResult) arg0;
        ServerLineResult entity2 = (ServerLineResult) arg1;

        return entity1.getPingResult() - entity2.getPingResult();
    }
}
