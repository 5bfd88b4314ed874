/*
 * Drives the street, camera, camera IO config and real-time endpoints end to end through the
 * request helpers of WebTest. Each test names its rows with unique(), so rows from earlier runs in
 * the same tables never clash with them. Created rows are found again by id in a page fetched with
 * a large page size. Successful answers are unwrapped by data, which asserts code 200, while
 * refused requests are checked by the message of the answer alone.
 */
package com.ralbero.web;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each test creates, changes and deletes its own rows, so the tests depend on no order among
 * themselves.
 */
class StreetCameraTest extends WebTest {

    /**
     * Takes the "list" array from the data of a page answer and returns the first row whose field
     * key equals value, or null when no row matches. The page answer must have code 200, since
     * data asserts it, and value must not be null because its own equals is called.
     */
    private JSONObject find(JSONObject page, String key, Object value) {
        return data(page, JSONObject.class).getJSONArray("list").toJavaList(JSONObject.class).stream()
                .filter(row -> value.equals(row.get(key))).findFirst().orElse(null);
    }

    @Test
    void streets() throws Exception {
        // The six characters from unique() serve both as the street name and as the plcId, and as
        // the prefix of both camera names, so every row this test makes differs from those of
        // other runs.
        String plcId = unique();
        Integer camera1 = addCamera(plcId + "a");
        Integer camera2 = addCamera(plcId + "b");
        // A street with left shelf type 0, an inside shelf id "X" and both cameras bound; the
        // answer's data is the new street's id.
        Integer id = data(post("/street", body("name", plcId, "plcId", plcId, "leftType", 0, "leftShelveId", plcId,
                "leftInsideShelveId", "X", "camera1Id", camera1, "camera2Id", camera2)), Integer.class);
        // A second street that reuses the plcId under another name is refused by message, so plcId
        // must be unique among streets.
        assertEquals("PLC ID已存在", post("/street", body("name", "other", "plcId", plcId)).getString("message"));

        // A page size of 1000 makes it likely that the new street is on page 1 even when earlier
        // runs left rows behind.
        JSONObject row = find(post("/street/page", body("pageNum", 1, "pageSize", 1000)), "id", id);
        // The page row carries each camera's name, resolved from the camera ids the street was
        // saved with.
        assertEquals(plcId + "a", row.getString("camera1Name"));
        assertEquals(plcId + "b", row.getString("camera2Name"));
        // a single shelf side keeps no inside shelf
        assertNull(row.get("leftInsideShelveId"));

        // The update sends no camera2Id, and the reading below shows that the field is then
        // cleared rather than kept from before.
        data(put("/street", body("id", id, "name", "renamed", "plcId", plcId, "camera1Id", camera1)), Object.class);
        JSONObject street = data(get("/street/" + id), JSONObject.class);
        assertEquals("renamed", street.getString("name"));
        assertNull(street.get("camera2Id"));

        data(delete("/street/" + id), Object.class);
        // The answer is read without data(), so only its missing data is checked after the delete,
        // whatever its code.
        assertNull(get("/street/" + id).get("data"));
    }

    @Test
    void cameras() throws Exception {
        String name = unique();
        Integer id = addCamera(name);
        // Only pageSize is sent here, so the page number is left to the service's default.
        JSONObject camera = find(post("/camera/page", body("pageSize", 1000)), "id", id);
        // addCamera sends only name, ip and rtsp, so user admin, password admin123 and port 9000
        // are the values the service fills in.
        assertEquals(List.of("admin", "admin123", 9000), List.of(camera.get("user"), camera.get("password"), camera.get("port")));
        // A new camera that reuses an existing rtsp is refused, whatever its name.
        assertEquals("rtsp地址已存在", post("/camera", body("name", "x", "rtsp", camera.get("rtsp"))).getString("message"));

        // The edit keeps the camera's own rtsp, which must not count as a duplicate of itself.
        data(put("/camera", body("id", id, "name", "edited", "rtsp", camera.get("rtsp"))), Object.class);
        assertEquals("edited", find(post("/camera/page", body("pageSize", 1000)), "id", id).get("name"));

        // Binding the camera as camera2 of a street is enough to block its deletion.
        Integer street = data(post("/street", body("name", name, "plcId", name, "camera2Id", id)), Integer.class);
        assertEquals("球机已被绑定", delete("/camera/" + id).getString("message"));
        // The street is deleted first; only then may the camera be deleted.
        data(delete("/street/" + street), Object.class);
        data(delete("/camera/" + id), Object.class);
        assertNull(find(post("/camera/page", body("pageSize", 1000)), "id", id));
    }

    @Test
    void cameraIOConfigsAndTheirImport() throws Exception {
        String name = unique();
        // The config's answer data is its new id.
        Integer id = data(post("/camera/config", body("name", name, "code", "C1-L")), Integer.class);
        // A second config with the same name is refused even though its code differs, so the name
        // is what must be unique.
        assertEquals("配置已存在", post("/camera/config", body("name", name, "code", "C2")).getString("message"));
        data(put("/camera/config", body("id", id, "name", name + "x", "code", "C3-R")), Object.class);
        // The config page takes page and size, not the pageNum and pageSize of the other pages.
        JSONObject config = find(post("/camera/config/page", body("page", 1, "size", 1000)), "id", id);
        assertEquals(List.of(name + "x", "C3-R"), List.of(config.get("name"), config.get("code")));
        data(delete("/camera/config/" + id), Object.class);
        assertNull(find(post("/camera/config/page", body("size", 1000)), "id", id));

        // The first row is the header, followed by two configs whose names are the unique prefix
        // plus 1 and plus 2.
        byte[] file = xlsx(new Object[]{"名称", "编码"}, new Object[]{name + "1", "C5-L"}, new Object[]{name + "2", "C8"});
        // The same bytes are imported twice. The check below finds the rows with like name + "_",
        // where "_" matches exactly one character, so only the two imported names can match.
        for (int i = 0; i < 2; i++) {
            data(call(MockMvcRequestBuilders.multipart("/camera/config/import").file(new MockMultipartFile("file", "io.xlsx", null, file))), Object.class);
        }
        // a second import of the same names adds nothing
        assertEquals(List.of(Map.of("name", name + "1", "code", "C5-L"), Map.of("name", name + "2", "code", "C8")),
                jdbc.queryForList("select name, code from camera_io_config where name like ? order by name", name + "_"));
    }

    @Test
    void cameraIOListHasARowPerConfig() throws Exception {
        // Ensures at least one config exists, so the io list below cannot be empty; the answer of
        // this post is not checked.
        post("/camera/config", body("name", unique(), "code", "C6"));
        // A fresh camera with no body is asked for its io list.
        JSONArray ios = data(post("/camera/" + addCamera(unique()) + "/io/list", null), JSONArray.class);
        // The count is taken over the whole table, including configs of earlier runs, so the list
        // must hold one entry for every config.
        assertEquals(jdbc.queryForObject("select count(*) from camera_io_config", Integer.class), ios.size());
    }

    @Test
    void realTimeListsEachStreetWithItsCameras() throws Exception {
        String name = unique();
        Integer camera = addCamera(name);
        Integer street = data(post("/street", body("name", name, "plcId", name, "camera2Id", camera)), Integer.class);
        // The real-time list holds one entry per street; get() throws NoSuchElementException if
        // the new street is missing from it.
        JSONObject realTime = data(post("/realTime", null), JSONArray.class).toJavaList(JSONObject.class).stream()
                .filter(row -> street.equals(row.getInteger("streetId"))).findFirst().get();
        assertEquals(name, realTime.getString("streetName"));
        // Only camera2 was bound, so the street's camera list must hold exactly that one camera.
        assertEquals(List.of(camera), realTime.getJSONArray("cameras").toJavaList(JSONObject.class).stream().map(c -> c.getInteger("id")).toList());
        // Each camera entry of the real-time list carries its rtsp key.
        assertTrue(realTime.getJSONArray("cameras").getJSONObject(0).containsKey("rtsp"));
    }
}
