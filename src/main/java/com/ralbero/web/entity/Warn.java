/*
 * Table row for an alarm: the street and location, the signal, two video paths and the time span,
 * with a Long id where the other tables use Integer.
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
 * 告警
 */
@Data
@TableName
public class Warn {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Integer streetId;

    private String location;

    /**
     * signal is quoted with backticks because SQL may read it as a keyword.
     */
    @TableField("`signal`")
    private String signal;

    private String videoPath1;

    private String videoPath2;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
}
