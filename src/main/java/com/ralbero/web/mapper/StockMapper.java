/*
 * Mapper for stock rows at shelve id, row and column slots, adding batch insert and upsert.
 */
package com.ralbero.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ralbero.web.entity.Stock;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * <p>
 * 库存 Mapper 接口
 * </p>
 *
 */
public interface StockMapper extends BaseMapper<Stock> {

    void batchInsert(List<Stock> stocks);

    /**
     * The stock binds under the name req.
     */
    void insertOrUpdate(@Param("req")Stock stock);

    /**
     * Returns the first stock at that slot, or null if the slot has none.
     */
    @Select("select * from stock where shelve_id = #{shelveId} and `row` = #{row} and `column` = #{column} limit 1")
    Stock getByShelveIdAndRowColumn(@Param("shelveId") String shelveId,@Param("row") Integer row,@Param("column") Integer column);
}
