/*
 * Orders ServerLineEntity objects by ascending ping result by subtracting one from the other. A
 * sort then puts the smallest ping first: pings 40 and 25 compare as 15, placing 25 ahead.
 */
package app.adapter.session;

import com.obrevo.measurenetwork.entity.ServerLineEntity;

import java.util.Comparator;

public class PingComparator implements Comparator {

    public PingComparator(GameAdapter gameAdapter) {
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        ServerLineEntity serverLineEntity = (ServerLineEntity) obj;
        ServerLineEntity serverLineEntity2 = (ServerLineEntity) obj2;
        return serverLineEntity.getPingResult() - serverLineEntity2.getPingResult();
    }
}
