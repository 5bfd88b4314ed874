/*
 * Request body for the warn list, with paging values defaulting to page 1 of 10.
 */
package com.ralbero.web.pojo.warn;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.time.LocalDateTime;

import javax.validation.constraints.NotNull;

/**
 * Paging is required; every filter is optional, and the times bound the warn's start time.
 */
@Data
public class WarnSearch {

    @NotNull(message = "pageNum不能为空")
    private Integer pageNum = 1;

    @NotNull(message = "pageSize不能为空")
    private Integer pageSize = 10;

    private Integer streetId;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
}
