/*
 * Pairs a street's id and name with its list of cameras.
 */
package com.ralbero.web.pojo.realTime;

import com.ralbero.web.entity.Camera;
import lombok.Data;

import java.util.List;

/**
 * 实时信息
 */
@Data
public class RealTime {

    private Integer streetId;
    private String streetName;
    private List<Camera> cameras;
}
