/*
 * Table row order_last_media naming one slot by shelf, row and column.
 */
package com.ralbero.web.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 货位最后一张图片记录
 */
@Data
@TableName("order_last_media")
public class OrderLastMedia {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String shelveId;

    /**
     * The backticks quote names that SQL may read as keywords.
     */
    @TableField("`row`")
    private Integer row;

    @TableField("`column`")
    private Integer column;
}
