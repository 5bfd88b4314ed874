/*
 * One imported stock row, mapped by column position 0 to 4: shelf, row, column, category and
 * count; the index, not the header text, decides the mapping.
 */
package com.ralbero.web.pojo.stock;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 库存导入的一行，列同库存模板.xlsx
 */
@Data
public class StockExcel {

    @ExcelProperty(value = "货架号", index = 0)
    private String shelveId;

    @ExcelProperty(value = "行", index = 1)
    private Integer row;

    @ExcelProperty(value = "列", index = 2)
    private Integer column;

    @ExcelProperty(value = "品规", index = 3)
    private String category;

    @ExcelProperty(value = "数量", index = 4)
    private Integer count;
}
