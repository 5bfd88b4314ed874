/*
 * Keeps a static map from camera id to the OrderInfo for that camera; put skips a null key or
 * value, and a lookup or remove of an unknown id returns null or does nothing.
 */
package com.ralbero.web.lib;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class CameraCaptureMap {

    /**
     * A plain HashMap shared by every caller through the static methods, with no locking.
     */
    private static Map<Integer, OrderInfo> cameraMap = new HashMap<>();

    public CameraCaptureMap(){
        super();
    }

    public static void put(Integer cameraId, OrderInfo orderInfo){
        if (cameraId != null && orderInfo != null){
            cameraMap.put(cameraId, orderInfo);
        }
    }
    public static void remove(Integer cameraId){
        cameraMap.remove(cameraId);
    }

    public static OrderInfo getOrderInfoByCameraId(Integer cameraId){
        return cameraMap.get(cameraId);
    }
}
