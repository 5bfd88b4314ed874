/*
 * Mapper for warning rows, adding a listing of WarnVO filtered by WarnSearch.
 */
package com.ralbero.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ralbero.web.entity.Warn;
import com.ralbero.web.pojo.warn.WarnSearch;
import com.ralbero.web.pojo.warn.WarnVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 报警表 Mapper 接口
 * </p>
 *
 */
public interface WarnMapper extends BaseMapper<Warn> {


    /**
     * Criteria bind under the name req.
     */
    List<WarnVO> list(@Param("req") WarnSearch req);
}
