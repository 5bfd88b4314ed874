/*
 * Table row for a category (品规) by name; the id comes from the database's auto-increment and
 * updateTime is written to JSON as yyyy-MM-dd HH:mm:ss.
 */
package com.ralbero.web.entity;

import com.baomidou.mybatisplus.annotation.IdType;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * 品规
 */
@Data
@TableName
public class Category {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String name;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
}
