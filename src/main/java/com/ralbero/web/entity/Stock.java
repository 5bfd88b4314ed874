/*
 * Table row for one slot of a shelf, found by shelveId, row and column, with its category, count,
 * review status, order number, the pictures taken before and during the operation, and when it was
 * exported.
 */
package com.ralbero.web.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 库存：货架上的一个货位
 */
@Data
@TableName
public class Stock {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String shelveId;

    @TableField("`row`")
    private Integer row;

    @TableField("`column`")
    private Integer column;

    @ApiModelProperty("品规")
    private String category;

    private Integer count;

    @ApiModelProperty("见StockStatus")
    private Integer status;

    private String orderNum;

    @ApiModelProperty("作业前图片")
    private String preoperationPic;

    @ApiModelProperty("作业图片")
    private String overoperationPic;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime exportTime;
}
