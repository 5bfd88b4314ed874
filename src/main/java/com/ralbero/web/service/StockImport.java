/*
 * An EasyExcel listener that writes each parsed row to stock as soon as it is read, with no
 * batching. Rows are keyed by shelf id, column and row. Each row gets the current time as its
 * export time and the UNCHECKED status before the upsert.
 */
package com.ralbero.web.service;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.ralbero.web.entity.Stock;
import com.ralbero.web.mapper.StockMapper;
import com.ralbero.web.pojo.stock.StockExcel;
import com.ralbero.web.pojo.stock.StockStatus;

import java.time.LocalDateTime;

import org.springframework.beans.BeanUtils;

/**
 * 库存的批量上传
 */
public class StockImport extends AnalysisEventListener<StockExcel> {
    private StockMapper stockMapper;

    public StockImport(StockMapper stockMapper) {
        this.stockMapper = stockMapper;
    }

    @Override
    public void invoke(StockExcel stockExcel, AnalysisContext analysisContext) {
        Stock stock = new Stock();
        // Copies the properties with the same names from the Excel row. Fields that the sheet does
        // not carry stay unset.
        BeanUtils.copyProperties(stockExcel, stock);
        stock.setExportTime(LocalDateTime.now());
        stock.setStatus(StockStatus.UNCHECKED.getStatus());
        // 根据货架号、行列号修改，没有则新增
        int i = stockMapper.update(stock, new UpdateWrapper<Stock>()
                .eq("shelve_id", stock.getShelveId())
                .eq("`column`", stock.getColumn())
                .eq("`row`", stock.getRow()));
        // An update count of zero means no stock exists at that position, so the row is inserted.
        if (i == 0) {
            stockMapper.insert(stock);
        }
    }

    /**
     * Nothing is left to flush, since every row was already written in invoke.
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {
    }
}
