/*
 * Links a shelf number to the roadway whose id it holds in streetId, one row per pairing, with a
 * database-generated key.
 */
package com.ralbero.web.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 巷道货架
 */
@Data
@TableName
public class StreetShelve {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer streetId;

    private String shelveId;
}
