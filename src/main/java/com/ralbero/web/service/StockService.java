/*
 * Serves stock-location records, each identified by shelf id, row and column. Reads resolve a
 * street through StreetService. Its check method turns the street's left and right side types into
 * the shelf ids to query, and the results feed grouping, export rows and paging. The two check
 * operations load one location and change its status; a manual check also changes its category and
 * count. Each writes the record back through StockMapper and then records a StockLog entry holding
 * old and new values as JSON. Excel import streams rows into StockImport, which is handed the
 * StockMapper.
 */
package com.ralbero.web.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.ralbero.core.util.Assert;
import com.ralbero.web.entity.Stock;
import com.ralbero.web.entity.StockLog;
import com.ralbero.web.entity.Street;
import com.ralbero.web.mapper.StockLogMapper;
import com.ralbero.web.mapper.StockMapper;
import com.ralbero.web.pojo.category.PageSearch;
import com.ralbero.web.pojo.stock.CheckByMan;
import com.ralbero.web.pojo.stock.StockCheck;
import com.ralbero.web.pojo.stock.StockExcel;
import com.ralbero.web.pojo.stock.StockExportExcel;
import com.ralbero.web.pojo.stock.StockStatus;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class StockService {

    private static final Logger log = LoggerFactory.getLogger(StockService.class);

    @Resource
    private StockMapper stockMapper;
    @Resource
    private StreetService streetService;
    @Resource
    private StockLogMapper logMapper;


    public void importExcel(MultipartFile file) {
        log.info("import excel stock");
        try {
            // EasyExcel reads the first sheet of the upload synchronously, maps each row onto
            // StockExcel and passes it to the StockImport listener.
            EasyExcel.read(file.getInputStream(), StockExcel.class, new StockImport(stockMapper)).sheet().doRead();
        } catch (Exception e) {
            // Any failure while opening or reading the file, including one raised inside the
            // listener, is reported through Assert with the import-error message instead of the
            // original exception.
            Assert.isTrue(false, "导入出错");
        }

    }

    public Map<String, List<Stock>> stocksByStreetId(Integer streetId) {
        List<Stock> stocks = list(streetId);
        // Within each shelf's list the row-then-column order from list() is kept, but the grouping
        // map itself has no key order.
        Map<String, List<Stock>> shelveMap = stocks.stream().collect(Collectors.groupingBy(Stock::getShelveId));
        return shelveMap;
    }

    public List<Stock> list(Integer streetId) {
        Street street = streetService.streetById(streetId);
        // An unknown street id yields an empty list without running a stock query.
        if (street == null) {
            return new ArrayList<>();
        }
        // check also clears, on this loaded Street object, the shelf fields unused by each side's
        // type; only the returned ids matter here.
        List<String> shelves = streetService.check(street);
        // row and column are back-quoted because they are reserved words in MySQL; results sort by
        // shelf, then row, then column.
        List<Stock> stocks = stockMapper.selectList(new QueryWrapper<Stock>().in("shelve_id", shelves).orderByAsc("shelve_id", "`row`", "`column`"));
        return stocks;
    }

    public PageInfo<Stock> page(PageSearch pageSearch) {
        // PageHelper limits the next query run on this thread, so nothing may run between this
        // call and selectList.
        PageHelper.startPage(pageSearch.getPageNum(), pageSearch.getPageSize());
        List<Stock> stocks = stockMapper.selectList(new QueryWrapper<Stock>().orderByAsc("shelve_id", "`row`", "`column`"));
        return new PageInfo(stocks);
    }

    /**
     * 导出
     *
     * @param streetId
     * @return
     */
    public List<StockExportExcel> exportExcels(Integer streetId) {
        List<Stock> stocks = list(streetId);
        // The street is fetched again only for its name, which is copied onto every export row.
        Street street = streetService.streetById(streetId);
        List<StockExportExcel> stockExportExcels = new ArrayList<>(stocks.size());
        stocks.forEach(stock -> {
            StockExportExcel stockExportExcel = new StockExportExcel();
            stockExportExcel.setCategory(stock.getCategory());
            stockExportExcel.setColumn(stock.getColumn());
            stockExportExcel.setCount(stock.getCount());
            stockExportExcel.setRow(stock.getRow());
            stockExportExcel.setStreetName(street.getName());
            stockExportExcel.setExportTime(stock.getExportTime());
            stockExportExcel.setShelveId(stock.getShelveId());
            stockExportExcel.setStatus(stock.getStatus());
            stockExportExcels.add(stockExportExcel);
        });
        return stockExportExcels;
    }

    public Stock stockInfo(StockCheck stockCheck) {
        System.out.println(stockCheck.toString());
        Stock stock = stockMapper.getByShelveIdAndRowColumn(stockCheck.getShelveId(), stockCheck.getRow(), stockCheck.getColumn());
        // When no record exists at that location, an unsaved Stock carrying only shelf id, row and
        // column is returned; its null id is how checkCorrect detects a missing record.
        if (stock == null) {
            stock = new Stock();
            stock.setColumn(stockCheck.getColumn());
            stock.setRow(stockCheck.getRow());
            stock.setShelveId(stockCheck.getShelveId());
        }
        return stock;
    }

    /**
     * 货位检测正确
     *
     * @param stockCheck
     * @return
     */
    public Stock checkCorrect(StockCheck stockCheck) {
        log.debug("check stock correct, shelveID:{},row:{},column:{}", stockCheck.getShelveId(), stockCheck.getRow(), stockCheck.getColumn());
        Stock stock = stockInfo(stockCheck);
        // Because stockInfo returns an id-less placeholder for empty locations, this check lets
        // only stored records be marked.
        Assert.isTrue(stock != null && stock.getId() != null, "该货位暂时没有记录");
        // The previous status is captured before it is overwritten so the log can show the
        // transition.
        Integer oldStatus = stock.getStatus();
        stock.setStatus(StockStatus.SUCCESS.getStatus());
        stockMapper.updateById(stock);
        // 记录
        checkLog(stock, oldStatus, null, null);
        return stock;
    }

    /**
     * 货位检测人工核对
     *
     * @param checkByMan
     * @return
     */
    public Stock checkByMan(CheckByMan checkByMan) {
        Stock stock = stockMapper.getByShelveIdAndRowColumn(checkByMan.getShelveId(), checkByMan.getRow(), checkByMan.getColumn());
        Assert.notNull(stock, "该货位暂时没有记录");
        // An identical category and count are rejected, so a manual check always changes at least
        // one of the two.
        Boolean same = checkByMan.getCategory().equals(stock.getCategory()) && checkByMan.getCount().equals(stock.getCount());
        Assert.isTrue(!same, "品规和数量与原有记录相同");
        // Old status, category and count are read before the setters run; for example, changing
        // count 5 to 7 logs old_count 5 and new_count 7.
        Integer oldStatus = stock.getStatus();
        String oldCategory = stock.getCategory();
        Integer count = stock.getCount();
        // A manual correction sets the error status on the location even though its values are
        // replaced with the checked ones.
        stock.setStatus(StockStatus.ERROR.getStatus());
        stock.setCategory(checkByMan.getCategory());
        stock.setCount(checkByMan.getCount());
        stockMapper.updateById(stock);
        // 记录
        checkLog(stock, oldStatus, oldCategory, count);
        return stock;
    }

    /**
     * 日志
     *
     * @param stock
     * @param oldStatus
     * @param oldCategory
     * @param oldCount
     */
    private void checkLog(Stock stock, Integer oldStatus, String oldCategory, Integer oldCount) {
        StockLog stockLog = new StockLog();
        // Properties with matching names are copied from the stock onto the log entry before the
        // JSON content is added.
        BeanUtils.copyProperties(stock, stockLog);
        // A capacity of 8 holds the at most six entries without resizing.
        Map<String, Object> map = new HashMap<>(8);
        // Old values go in only when given: checkCorrect passes no old category or count, so its
        // entry has old_status plus the three new_ keys; a null or empty old category is also left
        // out.
        if (oldStatus != null) {
            map.put("old_status", oldStatus);
        }
        if (!StringUtils.isEmpty(oldCategory)) {
            map.put("old_category", oldCategory);
        }
        if (oldCount != null) {
            map.put("old_count", oldCount);
        }
        map.put("new_status", stock.getStatus());
        map.put("new_category", stock.getCategory());
        map.put("new_count", stock.getCount());
        stockLog.setContent(JSONObject.toJSONString(map));
        stockLog.setCreateTime(LocalDateTime.now());
        stockLog.setUserId(1);
        stockLog.setUsername("operator");
        logMapper.insert(stockLog);
    }
}
