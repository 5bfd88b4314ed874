/*
 * Mapper for last-media records, each located by shelve id, row and column.
 */
package com.ralbero.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ralbero.web.entity.OrderLastMedia;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * <p>
 * 最后一张图片记录 Mapper 接口
 * </p>
 *
 */
public interface OrderLastMediaMapper extends BaseMapper<OrderLastMedia> {

    /**
     * Backticks quote row and column as SQL identifiers, and limit 1 returns a single record for
     * the slot.
     */
    @Select("select * from order_last_media where shelve_id = #{shelveId} and `row` = #{row} and `column` = #{column} limit 1")
    OrderLastMedia getOne(@Param("shelveId") String shelveId,@Param("row") Integer row,@Param("column") Integer column);
}
