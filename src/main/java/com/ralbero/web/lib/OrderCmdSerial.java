/*
 * Ties SDK snapshot command serials to the OrderInfo they were requested for, in a static
 * concurrent map whose entries CaptureRunnable reads and then removes; nextSerial hands out
 * serials 1, 2, 3 and so on.
 */
package com.ralbero.web.lib;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderCmdSerial {

    public static ConcurrentHashMap<Integer, OrderInfo> orderCmdSerialMap = new ConcurrentHashMap<>(131068);

    private static AtomicInteger serialIntId = new AtomicInteger(0);

    public static Integer nextSerial() {
        // After Integer.MAX_VALUE the counter wraps to Integer.MIN_VALUE.
        return serialIntId.addAndGet(1);
    }

    public static void put(Integer serialId, OrderInfo orderInfo) {
        orderCmdSerialMap.put(serialId, orderInfo);
    }

    public static void remove(Integer serialId) {
        orderCmdSerialMap.remove(serialId);
    }

    public static OrderInfo getOrderInfo(Integer serialId) {
        return orderCmdSerialMap.get(serialId);
    }

    /**
     * Prints 2147483647, then 0 (Integer.MIN_VALUE cast to short), then -2147483647.
     */
    public static void main(String[] args) {
        AtomicInteger integer = new AtomicInteger(Integer.MAX_VALUE);
        System.out.println(integer);
        System.out.println((short)integer.addAndGet(1));
        AtomicInteger next = new AtomicInteger(integer.addAndGet(1));
        System.out.println(next.get());
    }
}
