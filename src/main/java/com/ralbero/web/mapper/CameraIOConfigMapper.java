/*
 * Mapper for camera IO config rows, adding a batch insert that takes a whole list.
 */
package com.ralbero.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ralbero.web.entity.CameraIOConfig;

import java.util.List;

/**
 * <p>
 * 摄像头IO配置 Mapper 接口
 * </p>
 *
 */
public interface CameraIOConfigMapper extends BaseMapper<CameraIOConfig> {

    void batchInsert(List<CameraIOConfig> list);
}
