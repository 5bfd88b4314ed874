/*
 * Maps one roadway row through MyBatis-Plus: its PLC address, the layout and shelf numbers of the
 * left and right racks, two camera references and timestamps. Each side's type value decides which
 * shelf-number fields apply: single-deep uses the plain shelf field, and double-deep uses the
 * inside and outside pair.
 */
package com.ralbero.web.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 巷道
 */
@Data
@TableName
public class Street {

    /**
     * The database assigns this key on insert by auto-increment.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String name;

    @ApiModelProperty("PLC标识")
    private String plcId;

    private String plcIp;

    private Integer plcPort;

    @ApiModelProperty("左货架类型  0：单伸   1：双伸")
    private Integer leftType;

    @ApiModelProperty("左货架列数量")
    private Integer leftColumn;

    @ApiModelProperty("左货架行数量")
    private Integer leftRow;

    /**
     * The IGNORED strategy writes this column on updates even when the value is null, so a null
     * here clears the stored shelf number instead of leaving it unchanged.
     */
    @ApiModelProperty("左内侧货架号-双伸")
    @TableField(strategy = FieldStrategy.IGNORED)
    private String leftInsideShelveId;

    @ApiModelProperty("左外侧货架号-双伸")
    @TableField(strategy = FieldStrategy.IGNORED)
    private String leftOutsideShelveId;

    @ApiModelProperty("货架号-单伸")
    @TableField(strategy = FieldStrategy.IGNORED)
    private String leftShelveId;

    @ApiModelProperty("右货架类型  0：单伸   1：双伸")
    private Integer rightType;

    @ApiModelProperty("右货架列数量")
    private Integer rightColumn;

    @ApiModelProperty("右货架行数量")
    private Integer rightRow;

    @ApiModelProperty("右内侧货架号-双伸")
    @TableField(strategy = FieldStrategy.IGNORED)
    private String rightInsideShelveId;

    @ApiModelProperty("右外侧货架号-双伸")
    @TableField(strategy = FieldStrategy.IGNORED)
    private String rightOutsideShelveId;

    @ApiModelProperty("货架号-单伸")
    @TableField(strategy = FieldStrategy.IGNORED)
    private String rightShelveId;

    /**
     * Also IGNORED, so an update with a null camera id unlinks the camera.
     */
    @TableField(strategy = FieldStrategy.IGNORED)
    private Integer camera1Id;

    @TableField(strategy = FieldStrategy.IGNORED)
    private Integer camera2Id;

    /**
     * JSON output and input use text with second precision, so fractional seconds are dropped when
     * serialized.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
}
