/*
 * Keeps two static synchronized maps as inverses of each other: camera id to SDK login handle, and
 * login handle back to camera id. conn and disConn change both maps under one lock so lookups see
 * them paired.
 */
package com.ralbero.web.lib;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CameraConnMap {

    public static Map<Integer, NetSDKLib.LLong> cameraMap = Collections.synchronizedMap(new HashMap<>());
    public static Map<NetSDKLib.LLong, Integer> loginMap = Collections.synchronizedMap(new HashMap<>());

    public static void conn(Integer cameraId, NetSDKLib.LLong handlerId) {
        // Locks on the interned string of the camera id, so updates for the same camera do not
        // interleave; a null id throws here.
        synchronized (cameraId.toString().intern()) {
            cameraMap.put(cameraId, handlerId);
            loginMap.put(handlerId, cameraId);
        }
    }

    public static void disConn(Integer cameraId) {
        synchronized (cameraId.toString().intern()) {
            // For an unknown camera the handle is null and removing it from loginMap does nothing.
            NetSDKLib.LLong lLong = cameraMap.get(cameraId);
            cameraMap.remove(cameraId);
            loginMap.remove(lLong);
        }
    }

    public static NetSDKLib.LLong getConnId(Integer cameraId) {
        return cameraMap.get(cameraId);
    }

    public static Integer getCameraIdByLoginId(NetSDKLib.LLong lLong){
        return loginMap.get(lLong);
    }

}
