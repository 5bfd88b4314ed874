/*
 * Maintains category records through CategoryMapper: paged and name-filtered listing, edit,
 * delete, add and spreadsheet import. importExcel parses the upload into an XSSFWorkbook on the
 * request thread, then starts a new thread that runs runExcel and closes the workbook, so the
 * caller gets a row count before any row is stored. runExcel builds one name per row and passes it
 * to insert, which looks the name up first and inserts only when it is absent.
 */
package com.ralbero.web.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.ralbero.core.util.Assert;
import com.ralbero.web.entity.Category;
import com.ralbero.web.mapper.CategoryMapper;
import com.ralbero.web.pojo.category.PageSearch;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
public class CategoryService {

    @Resource
    private CategoryMapper categoryMapper;

    public PageInfo<Category> list(PageSearch pageSearch) {
        // startPage applies to the next query only, so it must stay directly before selectByMap.
        PageHelper.startPage(pageSearch.getPageNum(), pageSearch.getPageSize());
        List<Category> all = categoryMapper.selectByMap(new HashMap<>(0));
        return new PageInfo<>(all);
    }

    public List<Category> list(String name) {
        // MyBatis-Plus like wraps the value on both sides, so "ab" also matches "xaby".
        List<Category> list = categoryMapper.selectList(new QueryWrapper<Category>().like("name", name));
        return list;
    }

    public void edit(Category category) {
        // updateById targets the primary key, so an id is required.
        Assert.notNull(category.getId(), "ID不能为空");
        category.setUpdateTime(LocalDateTime.now());
        categoryMapper.updateById(category);
    }

    public void del(Integer id) {
        categoryMapper.deleteById(id);
    }

    public Integer add(Category category) {
        category.setUpdateTime(LocalDateTime.now());
        try {
            categoryMapper.insert(category);
        } catch (DuplicateKeyException e) {
            Assert.isTrue(false, "品规已存在");
        }
        return category.getId();
    }

    public Integer importExcel(MultipartFile file) throws IOException {
        XSSFWorkbook wb;
        // The stream closes once the workbook is built; the workbook itself stays open for the
        // background thread.
        try (InputStream in = file.getInputStream()) {
            wb = new XSSFWorkbook(in);
        }
        XSSFSheet sheet = wb.getSheetAt(0);
        // Counts rows the sheet defines; the returned value subtracts the header, so 11 rows
        // report 10, before any name is checked or stored.
        int rows = sheet.getPhysicalNumberOfRows();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runExcel(wb);
                } finally {
                    // Closing in finally releases the workbook even when a row throws.
                    IOUtils.closeQuietly(wb);
                }
            }
        });
        thread.start();

        return rows - 1;
    }

    /**
     * Row 0 is a header and fixes the column count. In each later row, non-empty cells are joined
     * with "-" into one name, so cells A, empty, C become "A-C". A row whose cells are all empty
     * inserts an empty name; a row missing from the sheet is skipped. A number cell gives its text.
     */
    public void runExcel(XSSFWorkbook workbook) {
        XSSFSheet sheet = workbook.getSheetAt(0);
        // getLastRowNum is zero-based, so +1 gives the loop bound; gaps in between are caught by
        // the null check below.
        int rows = sheet.getLastRowNum() + 1;
        Row firstRow = sheet.getRow(0);
        // The header's getLastCellNum is one past its last cell index, so cells to the right of
        // the header's width are never read.
        int columns = firstRow.getLastCellNum();
        DataFormatter formatter = new DataFormatter();
        for (int i = 1; i < rows; i++) {
            XSSFRow row = sheet.getRow(i);
            if (row == null) {
                continue;
            }
            StringBuffer category = new StringBuffer();
            for (int j = 0; j < columns; j++) {
                XSSFCell cell = row.getCell(j);
                if (cell != null) {
                    String name = formatter.formatCellValue(cell);
                    if (!StringUtils.isEmpty(name)) {
                        category.append(name).append("-");
                    }
                }
            }
            // Drops the separator left after the last appended cell.
            if (category.length() > 0) {
                category.deleteCharAt(category.length() - 1);
            }
            insert(category.toString());
        }
    }

    /**
     * Returns the existing id when the name is already stored; a DuplicateKeyException on insert
     * is logged rather than thrown, so the import moves on to the next row.
     */
    public Integer insert(String name) {
        Category category = categoryMapper.getByName(name);
        if (category == null) {
            category = new Category();
            category.setName(name);
            category.setUpdateTime(LocalDateTime.now());
            try {
                categoryMapper.insert(category);
            } catch (DuplicateKeyException e) {
                log.warn("品规已存在：{}", name);
            }
        }
        return category.getId();
    }
}
