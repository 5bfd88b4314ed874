/*
 * Table row camera_io_config holding a named code, with its last update time written to JSON as
 * yyyy-MM-dd HH:mm:ss.
 */
package com.ralbero.web.entity;

import com.baomidou.mybatisplus.annotation.IdType;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * 球机IO配置
 */
@Data
@TableName("camera_io_config")
public class CameraIOConfig {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String name;

    private String code;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
}
