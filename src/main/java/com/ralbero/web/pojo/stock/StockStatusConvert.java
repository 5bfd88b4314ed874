/*
 * EasyExcel converter for Integer stock status fields: on export each number becomes a string cell
 * holding StockStatus.label of it. Reading a cell back always throws
 * UnsupportedOperationException, so it only suits columns that are written and never ones parsed
 * on import.
 */
package com.ralbero.web.pojo.stock;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.CellData;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

/**
 * Writes a stock status as its label; export only.
 */
public class StockStatusConvert implements Converter<Integer> {

    @Override
    public Class supportJavaTypeKey() {
        return Integer.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    @Override
    public Integer convertToJavaData(CellData cellData, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) {
        throw new UnsupportedOperationException("export only");
    }

    @Override
    public CellData convertToExcelData(Integer value, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) {
        return new CellData(StockStatus.label(value));
    }
}
