/*
 * Keeps a process-wide count of action events per order number in a static concurrent map. put
 * increments and returns the count, and get returns the live map itself rather than a copy.
 */
package com.ralbero.web.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@AllArgsConstructor
public class OrderAction {

    private static final Logger log = LoggerFactory.getLogger(OrderAction.class);

    private static Map<String, Integer> orderActions = new ConcurrentHashMap<>();

    public static Integer put(String orderNum) {
        // Locks on the interned string, so calls for the same order number run one at a time. The
        // count goes 1, 2, 3, then 4, at which point the entry is removed and the next call starts
        // again at 1.
        synchronized (orderNum.intern()) {
            if (orderActions.get(orderNum) == null) {
                orderActions.put(orderNum, 1);
                return 1;
            } else {
                int times = orderActions.get(orderNum);
                times++;
                if (times >= 4) {
                    log.info("remove oderNum:{},times:{}", orderNum, times);
                    orderActions.remove(orderNum);
                } else {
                    orderActions.put(orderNum, times);
                    log.info("oderNum:{},times:{}", orderNum, times);
                }
                return times;
            }
        }
    }

    public static Map<String,Integer> get(){
        return orderActions;
    }
}
