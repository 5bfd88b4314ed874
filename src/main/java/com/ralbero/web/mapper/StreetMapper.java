/*
 * Mapper for street rows, with a camera-usage check, a StreetVO listing and lookup by PLC id.
 */
package com.ralbero.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ralbero.web.entity.Street;
import com.ralbero.web.pojo.street.StreetVO;

import java.util.List;

import org.apache.ibatis.annotations.Select;

/**
 * <p>
 * 巷道表 Mapper 接口
 * </p>
 *
 */
public interface StreetMapper extends BaseMapper<Street> {

    /**
     * Counts streets naming the camera in either camera slot, so 0 means the camera is unused.
     */
    @Select("select count(0) from street where camera1_id = #{cameraId} or camera2_id = #{cameraId} limit 1")
    Integer checkCamera(Integer cameraId);

    List<StreetVO> list();

    /**
     * Null when no street matches.
     */
    @Select("select * from street where plc_id = #{plcId} limit 1")
    Street getStreetByPlcId(String plcId);
}
