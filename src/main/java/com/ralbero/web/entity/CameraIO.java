/*
 * Table row camera_io for one preset of a camera: the owning cameraId, the preset number on that
 * camera, a name and code, and the position, focusing, multiple and aperture values, all kept as
 * text.
 */
package com.ralbero.web.entity;

import com.baomidou.mybatisplus.annotation.IdType;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 球机IO：球机上的一个预置点
 */
@Data
@TableName("camera_io")
public class CameraIO {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer cameraId;

    private String name;

    private String code;

    @ApiModelProperty("预置点号")
    private Integer ptzId;

    private String position;

    private String focusing;

    private String multiple;

    private String aperture;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
}
