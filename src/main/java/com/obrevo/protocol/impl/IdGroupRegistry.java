/*
 * Keeps lists of ids keyed by group id in a concurrent map and answers whether a given id belongs
 * to a given group.
 */
package com.obrevo.protocol.impl;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** 按分组记录 id 列表 */
public final class IdGroupRegistry {
    public final ConcurrentHashMap<Integer,List<Integer>> idListMap = new ConcurrentHashMap<>();


    public IdGroupRegistry() {
    }

    /**
     * Returns false when the group has no list, and also when the lookup throws, in which case the
     * exception is only printed.
     */
    public boolean containsId(int groupId,int id){
        try {
            List<Integer> set =  idListMap.get(groupId);
            if(set != null && set.contains(id)){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
