/*
 * Query parameters for searching orders, with paging from PageSearch: an order number matched in
 * part, a street, and a time span.
 */
package com.ralbero.web.pojo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.ralbero.web.pojo.category.PageSearch;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.time.LocalDateTime;

/**
 * Every filter is optional; the times bound the order's start time.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class OrderSearch extends PageSearch {

    @ApiModelProperty("订单号，模糊匹配")
    private String orderNum;

    private Integer streetId;

    /**
     * Both times arrive as yyyy-MM-dd HH:mm:ss text, and either may be null.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
}
