package com.ralbero.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ralbero.web.entity.Camera;

/**
 * <p>
 * 摄像头 Mapper 接口
 * </p>
 *
 */
public interface CameraMapper extends BaseMapper<Camera> {

}
