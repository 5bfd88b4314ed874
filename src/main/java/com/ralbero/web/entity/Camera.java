/*
 * Table row for a PTZ camera: how to reach and log in to it, its RTSP address and the highest
 * preset number it has used.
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
 * 球机
 */
@Data
@TableName
public class Camera {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String name;

    private String ip;

    private Integer port;

    private String user;

    private String password;

    @ApiModelProperty("rtsp地址")
    private String rtsp;

    @ApiModelProperty("已用到的最大预置点号")
    private Integer ptzId;

    /**
     * Written to JSON with the pattern yyyy-MM-dd HH:mm:ss, a space between date and time rather
     * than ISO's T.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
}
