/*
 * Reads one camera's IO settings against the full list of config entries.
 */
package com.ralbero.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ralbero.web.entity.CameraIO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * <p>
 * 摄像头IO表 Mapper 接口
 * </p>
 *
 */
public interface CameraIOMapper extends BaseMapper<CameraIO> {

    /**
     * The left join keeps each config name, so a name with no IO row for this camera comes back
     * with null io columns, while code and name always come from config.
     */
    @Select("select t.code as code,t.name as name ,io.id ,io.aperture,io.camera_id,io.focusing,io.multiple,io.position,io.ptz_id,io.update_time\n" +
            "from camera_io_config t \n" +
            "left join (select * from camera_io where camera_id = #{cameraId}) io on io.name = t.name order by t.id")
    List<CameraIO> cameraIOs(@Param("cameraId") Integer cameraId);

}
