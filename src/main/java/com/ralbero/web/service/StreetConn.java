/*
 * Keeps an in-memory, process-wide table of PLC connection states keyed by street id, shared
 * through static methods. init creates an entry marked disconnected. conn and disConn change the
 * status of that existing entry, so they expect init to have run for the id first. connList and
 * disConnList scan the table for connected ids and for disconnected status objects, and del drops
 * an entry.
 */
package com.ralbero.web.service;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Data
public class StreetConn {

    /**
     * ConcurrentHashMap allows puts and reads from different threads, while the PlcStatus values
     * themselves are changed in place.
     */
    private static Map<Integer, PlcStatus> connMap = new ConcurrentHashMap<>();

    public static void conn(Integer streetId) {
        PlcStatus plcStatus = connMap.get(streetId);
        // Connecting leaves time untouched, so time shows when the entry was created or last
        // disconnected.
        plcStatus.status = true;
        connMap.put(streetId, plcStatus);
    }

    public static Boolean checkStreetConn(Integer streetId){
        PlcStatus plcStatus = connMap.get(streetId);
        // A street with no entry counts as not connected.
        if (plcStatus != null && plcStatus.status){
            return true;
        }
        return false;
    }


    public static List<Integer> connList(){
        List<Integer> connIds = new ArrayList<>();
        connMap.forEach((k,v)-> {
            if (v.status){
                connIds.add(k);
            }
        });
        return connIds;
    }

    /**
     * 断开连接
     * @return
     */
    public static List<PlcStatus> disConnList(){
        List<PlcStatus> plcStatuses = new ArrayList<>();
        connMap.forEach((k,v)-> {
            // This includes entries that were initialised but never connected, not only those that
            // dropped.
            if (!v.status){
                plcStatuses.add(v);
            }
        });
        return plcStatuses;
    }

    public static void init(Integer streetId, String plcId){
        PlcStatus plcStatus = new PlcStatus();
        plcStatus.streetId = streetId;
        plcStatus.status = Boolean.FALSE;
        plcStatus.time = LocalDateTime.now();
        plcStatus.plcId = plcId;
        connMap.put(streetId, plcStatus);
    }

    public static void disConn(Integer streetId) {
        PlcStatus plcStatus = connMap.get(streetId);
        plcStatus.setStatus(Boolean.FALSE);
        plcStatus.setTime(LocalDateTime.now());
        connMap.put(streetId, plcStatus);
    }

    public static void del(Integer streetId) {
        connMap.remove(streetId);
    }

    @Data
    public static class PlcStatus{
        private Boolean status;
        /**
         * Jackson writes this field in this pattern, without fraction or zone.
         */
        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        private LocalDateTime time;
        private String plcId;
        private Integer streetId;
    }
}
