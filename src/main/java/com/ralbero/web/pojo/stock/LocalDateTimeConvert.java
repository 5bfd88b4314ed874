/*
 * EasyExcel converter that writes LocalDateTime cells as text in the form yyyy-MM-dd HH:mm:ss and
 * refuses to read them back.
 */
package com.ralbero.web.pojo.stock;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.CellData;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Writes a time as the text "yyyy-MM-dd HH:mm:ss"; export only.
 */
public class LocalDateTimeConvert implements Converter<LocalDateTime> {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance serves every cell.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public Class supportJavaTypeKey() {
        return LocalDateTime.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        // Cells are written as plain text, not as Excel dates, so the sheet shows the string
        // exactly as formatted.
        return CellDataTypeEnum.STRING;
    }

    @Override
    public LocalDateTime convertToJavaData(CellData cellData, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) {
        // A sheet that uses this converter on import fails with this exception at its first cell.
        throw new UnsupportedOperationException("export only");
    }

    @Override
    public CellData convertToExcelData(LocalDateTime value, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) {
        // Seconds are always written and fractions dropped, e.g. 09:05:03.5 becomes 09:05:03 in
        // the time part.
        return new CellData(value.format(FORMATTER));
    }
}
