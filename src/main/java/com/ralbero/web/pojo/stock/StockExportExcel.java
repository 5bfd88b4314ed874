/*
 * One row of an EasyExcel stock re-check export; the index values, not field order, fix the
 * columns, so category lands fifth.
 */
package com.ralbero.web.pojo.stock;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.time.LocalDateTime;

@Data
public class StockExportExcel {
    @ExcelProperty(value = "巷道号", index = 0)
    private String streetName;

    @ExcelProperty(value = "品规", index = 4)
    private String category;

    @ExcelProperty(value = "货架号", index = 1)
    private String shelveId;

    @ExcelProperty(value = "数量", index = 5)
    private Integer count;

    @ExcelProperty(value = "行", index = 2)
    private Integer row;

    @ExcelProperty(value = "列", index = 3)
    private Integer column;

    /**
     * Integer code that StockStatusConvert turns into the cell text.
     */
    @ExcelProperty(value = "人工复核结果", index = 6, converter = StockStatusConvert.class)
    private Integer status;

    /**
     * Written through LocalDateTimeConvert rather than EasyExcel's default date handling.
     */
    @ExcelProperty(value = "复核时间", index = 7, converter = LocalDateTimeConvert.class)
    private LocalDateTime exportTime;
}
