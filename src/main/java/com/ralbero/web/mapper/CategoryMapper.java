/*
 * Mapper for category rows, adding a lookup by exact name.
 */
package com.ralbero.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ralbero.web.entity.Category;

import org.apache.ibatis.annotations.Select;

/**
 * <p>
 * 贷类表 Mapper 接口
 * </p>
 *
 */
public interface CategoryMapper extends BaseMapper<Category> {

    /**
     * Returns the first match when names repeat, and null when none match.
     */
    @Select(" select * from category where name = #{name} limit 1")
    Category getByName(String name);
}
