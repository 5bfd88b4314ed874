/*
 * Builds the real-time monitoring list with one entry per street, holding the street's id, its
 * name and its camera objects. All streets and all cameras are loaded once and joined in memory
 * through a map keyed by camera id, so no per-street query is made.
 */
package com.ralbero.web.service;

import com.ralbero.web.entity.Camera;
import com.ralbero.web.entity.Street;
import com.ralbero.web.mapper.CameraMapper;
import com.ralbero.web.mapper.StreetMapper;
import com.ralbero.web.pojo.realTime.RealTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RealTimeService {
    @Resource
    private StreetMapper streetMapper;
    @Resource
    private CameraMapper cameraMapper;

    /**
     * 实时监控
     */
    public List<RealTime> realTimes() {
        List<Street> streets = streetMapper.selectByMap(new HashMap<>(0));
        List<Camera> cameras = cameraMapper.selectByMap(new HashMap<>(0));
        // Keyed by camera id. A duplicate id would keep the last camera loaded.
        Map<Integer, Camera> cameraMap = new HashMap<>(cameras.size());
        cameras.forEach(camera -> cameraMap.put(camera.getId(), camera));
        List<RealTime> realTimes = new ArrayList<>();
        streets.forEach(street -> {
            RealTime realTime = new RealTime();
            realTime.setStreetId(street.getId());
            realTime.setStreetName(street.getName());

            List<Camera> cameraList = new ArrayList<>(2);
            // A camera id that is null or has no matching camera is skipped, so each street has
            // zero to two cameras, camera1 first.
            if (cameraMap.get(street.getCamera1Id()) != null) {
                cameraList.add(cameraMap.get(street.getCamera1Id()));
            }
            if (cameraMap.get(street.getCamera2Id()) != null) {
                cameraList.add(cameraMap.get(street.getCamera2Id()));
            }
            realTime.setCameras(cameraList);
            realTimes.add(realTime);
        });
        return realTimes;
    }
}
