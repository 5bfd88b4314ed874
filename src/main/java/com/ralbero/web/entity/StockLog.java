/*
 * Table row stock_log recording one review entry for a shelf slot: the slot's shelf, row and
 * column, the text of what was done, who did it by id and name, and when.
 */
package com.ralbero.web.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * 库存复核日志
 */
@Data
@TableName("stock_log")
public class StockLog {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String shelveId;

    @TableField("`row`")
    private Integer row;

    @TableField("`column`")
    private Integer column;

    private String content;

    private Integer userId;

    private String username;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
}
