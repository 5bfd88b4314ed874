/*
 * Tracks live state in three static concurrent maps: the current order number and warning id per
 * streetId, and the order number per download play handle. The stop and over methods return the
 * removed value, or null when nothing was registered.
 */
package com.ralbero.web.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrderRealtime {

    //当前执行的子订单
    private static Map<Integer, String> orderMap = new ConcurrentHashMap<>(); //key：摄像头标识
    private static Map<Integer, Long> warnIdMap = new ConcurrentHashMap<>(); //key：摄像头标识
    private static Map<NetSDKLib.LLong, String> playOrderMap = new ConcurrentHashMap<>(); //key：播放handler

    public static void startOrder(Integer streetId, String orderNum) {
        orderMap.put(streetId, orderNum);
    }

    public static String getOrderByStreetId(Integer streetId) {
        return orderMap.get(streetId);
    }

    public static void startWarn(Integer streetId, Long warnId) {
        // ConcurrentHashMap rejects null values, so a null warnId is skipped rather than stored.
        if (warnId != null) {
            warnIdMap.put(streetId, warnId);
        }
    }

    public static Long getWarnId(Integer streetId) {
        return warnIdMap.get(streetId);
    }

    public static void cleanWarn(Integer streetId) {
        warnIdMap.remove(streetId);
    }

    /**
     * Returns the order that was running for the id and clears it; a null order number passed to
     * startOrder would already have thrown on put.
     */
    public static String stopOrder(Integer streetId) {
        String orderNum = orderMap.get(streetId);
        orderMap.remove(streetId);
        return orderNum;
    }

    public static void startDownload(NetSDKLib.LLong play, String orderNum) {
        playOrderMap.put(play, orderNum);
    }


    /**
     * Called by the download callback when a download ends, clearing the handle's entry.
     */
    public static String overDownload(NetSDKLib.LLong play) {
        String orderNum = playOrderMap.get(play);
        playOrderMap.remove(play);
        return orderNum;
    }
}
