/*
 * Integration tests for category and stock management. They create categories and streets through
 * the API, upload xlsx workbooks to the import endpoints, and download templates and exports,
 * which are parsed with Apache POI. Review actions are checked against the stock and stock_log
 * tables. Names come from unique(), so repeated runs and other tests never share rows.
 */
package com.ralbero.web;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CategoryStockTest extends WebTest {

    /**
     * Turns the first sheet of a downloaded workbook into lists of cell text. Only existing cells
     * are listed, so blank cells are skipped rather than kept as empty strings. POI renders
     * numeric cells as doubles, which is why exported numbers read as 3.0.
     */
    private List<List<String>> rows(String url) throws Exception {
        byte[] file = mvc.perform(MockMvcRequestBuilders.get(url)).andReturn().getResponse().getContentAsByteArray();
        XSSFSheet sheet = new XSSFWorkbook(new ByteArrayInputStream(file)).getSheetAt(0);
        List<List<String>> rows = new ArrayList<>();
        for (Row row : sheet) {
            List<String> cells = new ArrayList<>();
            for (Cell cell : row) {
                cells.add(cell.toString());
            }
            rows.add(cells);
        }
        return rows;
    }

    private JSONObject upload(String url, byte[] file) throws Exception {
        // Sends the bytes as the multipart part named "file", with no content type.
        return call(MockMvcRequestBuilders.multipart(url).file(new MockMultipartFile("file", "file.xlsx", null, file)));
    }

    /**
     * A street whose left side is the single shelf named shelveId.
     */
    private Integer street(String shelveId) throws Exception {
        return data(post("/street", body("name", shelveId, "plcId", shelveId, "leftType", 0, "leftShelveId", shelveId)), Integer.class);
    }

    @Test
    void categories() throws Exception {
        String name = unique();
        Integer id = data(post("/category", body("name", name)), Integer.class);
        // A second name sharing the prefix gives the list search two matches.
        data(post("/category", body("name", name + "-M8")), Integer.class);
        // Adding the same name again is refused with 品规已存在.
        assertEquals("品规已存在", post("/category", body("name", name)).getString("message"));
        data(put("/category", body("id", id, "name", name + "-M6")), Object.class);
        // An update without an id is refused before any lookup.
        assertEquals("ID不能为空", put("/category", body("name", "x")).getString("message"));
        JSONArray found = data(get("/category/list?name=" + name), JSONArray.class);
        // Both renamed and added names match the prefix, and the list returns -M6 before -M8.
        assertEquals(List.of(name + "-M6", name + "-M8"), found.toJavaList(JSONObject.class).stream().map(c -> c.getString("name")).toList());
        JSONObject page = data(post("/category/page", body("pageNum", 1, "pageSize", 2)), JSONObject.class);
        // Page size 2 caps the page at two entries; at least two categories exist by this point.
        assertEquals(2, page.getJSONArray("list").size());
        data(delete("/category/" + id), Object.class);
        // After the delete, only the -M8 category still matches.
        assertEquals(1, data(get("/category/list?name=" + name), JSONArray.class).size());
    }

    @Test
    void categoryImportJoinsTheNamesOfARow() throws Exception {
        String name = unique();
        data(post("/category", body("name", name + "-B")), Integer.class);
        // a blank row, a number cell and the rows after them
        byte[] file = xlsx(new Object[]{"品名", "规格"}, new Object[]{name, "B"}, new Object[]{name + "C", null}, null, new Object[]{null, name + "D"},
                new Object[]{name + "E", 12});
        // Four data rows are counted; the header and the blank row are not.
        assertEquals("成功导入4行", upload("/category/import", file).getString("message"));
        // the rows go in on a thread of their own; a known name is kept once
        waitFor(() -> jdbc.queryForList("select name from category where name like ? order by name", String.class, name + "%").size() == 4);
        // Name and spec are joined with a dash only when both are present: (nameE, 12) gives
        // nameE-12, with the number written as 12, (nameC, none) gives nameC, and (none, nameD)
        // gives nameD. The already existing name-B stays a single row.
        assertEquals(List.of(name + "-B", name + "C", name + "D", name + "E-12"),
                jdbc.queryForList("select name from category where name like ? order by name", String.class, name + "%"));
    }

    @Test
    void templatesAreWorkbooksWithTheirHeader() throws Exception {
        // Both templates hold only their header row.
        assertEquals(List.of(List.of("品名", "规格")), rows("/category/export/model"));
        assertEquals(List.of(List.of("货架号", "行", "列", "品规", "数量")), rows("/stock/export/model"));
    }

    @Test
    void stockImportListAndPage() throws Exception {
        String shelve = unique();
        Integer streetId = street(shelve);
        byte[] file = xlsx(new Object[]{"货架号", "行", "列", "品规", "数量"}, new Object[]{shelve, 1, 2, "螺丝", 10}, new Object[]{shelve, 1, 1, "螺母", 5});
        data(upload("/stock/import", file), Object.class);
        // a second import updates the cells it names
        data(upload("/stock/import", xlsx(new Object[]{"货架号", "行", "列", "品规", "数量"}, new Object[]{shelve, 1, 1, "螺母", 6})), Object.class);

        // The list is keyed by shelf id; each entry carries a category and a count, and 1/1 (螺母,
        // now 6) comes before 1/2 (螺丝).
        JSONArray cells = data(get("/stock/list?streetId=" + streetId), JSONObject.class).getJSONArray(shelve);
        assertEquals(List.of("螺母:6", "螺丝:10"), cells.toJavaList(JSONObject.class).stream().map(c -> c.getString("category") + ":" + c.getString("count")).toList());
        JSONObject page = data(post("/stock/page", body("pageSize", 1000)), JSONObject.class);
        // A large page is filtered to this shelf; two cells there show that the re-import updated
        // a cell instead of adding one.
        assertEquals(2, page.getJSONArray("list").toJavaList(JSONObject.class).stream().filter(c -> shelve.equals(c.getString("shelveId"))).count());
        // Bytes that are not a workbook give 导入出错.
        assertEquals("导入出错", upload("/stock/import", "not a workbook".getBytes()).getString("message"));
    }

    @Test
    void stockExportHoldsTheStreetsCells() throws Exception {
        String shelve = unique();
        Integer streetId = street(shelve);
        jdbc.update("insert into stock (shelve_id, `row`, `column`, category, count, status, export_time) values (?, 3, 4, '垫片', 7, 1, '2020-01-02 03:04:05')", shelve);
        List<List<String>> rows = rows("/stock/export?streetId=" + streetId);
        assertEquals(List.of("巷道号", "货架号", "行", "列", "品规", "数量", "人工复核结果", "复核时间"), rows.get(0));
        // Street name and shelf both equal the shelf id, because the street helper uses it for
        // both. Numbers read as doubles, status 1 is written as 待拿取, and the export time keeps its
        // seconds.
        assertEquals(List.of(shelve, shelve, "3.0", "4.0", "垫片", "7.0", "待拿取", "2020-01-02 03:04:05"), rows.get(1));
        // A header plus one row shows that the export holds only this street's cells.
        assertEquals(2, rows.size());
    }

    @Test
    void stockReviewIsLogged() throws Exception {
        String shelve = unique();
        jdbc.update("insert into stock (shelve_id, `row`, `column`, category, count, status) values (?, 1, 1, '螺丝', 10, 0)", shelve);
        JSONObject cell = body("shelveId", shelve, "row", 1, "column", 1);
        assertEquals("螺丝", data(post("/stock/info", cell), JSONObject.class).getString("category"));
        assertEquals("列不能为空", post("/stock/info", body("shelveId", shelve, "row", 1)).getString("message"));
        // Reviewing a cell that has no stock row is refused with 该货位暂时没有记录.
        assertEquals("该货位暂时没有记录", post("/stock/checkCorrect", body("shelveId", shelve, "row", 9, "column", 9)).getString("message"));

        // Confirming the record moves the cell from status 0 to 2.
        assertEquals(2, data(post("/stock/checkCorrect", cell), JSONObject.class).getInteger("status"));
        JSONObject byMan = body("shelveId", shelve, "row", 1, "column", 1, "category", "螺母", "count", 8);
        JSONObject checked = data(post("/stock/checkByMan", byMan), JSONObject.class);
        // A manual correction sets status 3 and stores the new category and count.
        assertEquals(List.of(3, "螺母", 8), List.of(checked.get("status"), checked.get("category"), checked.get("count")));
        // Sending the same category and count again is refused, so it adds no log entry.
        assertEquals("品规和数量与原有记录相同", post("/stock/checkByMan", byMan).getString("message"));
        assertEquals("品规不能为空", post("/stock/checkByMan", body("shelveId", shelve, "row", 1, "column", 1, "count", 8)).getString("message"));

        List<Map<String, Object>> logs = jdbc.queryForList("select content, username from stock_log where shelve_id = ? order by id", shelve);
        // Only the two successful changes are logged; the refused calls add nothing.
        assertEquals(2, logs.size());
        // The first entry has no old category or count because confirming leaves them unchanged;
        // the second records both old and new values.
        assertEquals(Map.of("old_status", 0, "new_status", 2, "new_category", "螺丝", "new_count", 10),
                JSONObject.parseObject((String) logs.get(0).get("content")));
        assertEquals(Map.of("old_status", 2, "old_category", "螺丝", "old_count", 10, "new_status", 3, "new_category", "螺母", "new_count", 8),
                JSONObject.parseObject((String) logs.get(1).get("content")));
        assertEquals("operator", logs.get(1).get("username"));
    }
}
