/*
 * One spreadsheet row of an IO import: the name in the first column and the code in the second.
 */
package com.ralbero.web.pojo.camera;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

@Data
public class IOImport {

    @ExcelProperty(value = "名称", index = 0)
    private String name;

    @ExcelProperty(value = "编码", index = 1)
    private String code;
}
