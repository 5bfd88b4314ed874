/*
 * Integration tests for camera control through the web API. Each test registers a camera with
 * addCamera, logs it in with POST /camera/control/{id}, then drives the move, lens, preset and
 * snapshot endpoints. Results are checked through the SDK lines that sdkPrinted expects and
 * through database rows read with jdbc. Login must come first in every test, because the expected
 * SDK lines contain the handle stored in CameraConnMap. The last test writes that map from many
 * tasks at once and checks that no entry is lost.
 */
package com.ralbero.web;

import com.ralbero.web.entity.Order;
import com.ralbero.web.lib.CameraConnMap;
import com.ralbero.web.lib.NetSDKLib;
import com.ralbero.web.mapper.OrderMapper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CameraControlTest extends WebTest {

    @Resource
    private OrderMapper orderMapper;

    /**
     * Logs a new camera in through the API; its login handle.
     */
    private long login(Integer cameraId) throws Exception {
        // The response body is ignored; the handle is read from CameraConnMap, where the login
        // stored it.
        data(post("/camera/control/" + cameraId, null), Object.class);
        return CameraConnMap.getConnId(cameraId).longValue();
    }

    @Test
    void login() throws Exception {
        Integer id = addCamera(unique());
        long handle = login(id);
        assertTrue(handle > 0);
        sdkPrinted("login 127.0.0.1:9000 user admin -> " + handle);
        // An unknown camera id yields the 球机不存在 message instead of a login attempt.
        assertEquals("球机不存在", post("/camera/control/999999999", null).getString("message"));

        Integer refused = addCamera(unique());
        // Changing the stored password through PUT /camera makes the next login fail with 登陆失败.
        data(put("/camera", body("id", refused, "password", "wrong")), Object.class);
        assertEquals("登陆失败", post("/camera/control/" + refused, null).getString("message"));
    }

    @Test
    void panTiltAndLensStartAndStop() throws Exception {
        Integer id = addCamera(unique());
        long handle = login(id);
        Map<String, String> moves = Map.of("up", "UP", "down", "DOWN", "left", "LEFT", "right", "RIGHT",
                "leftUp", "LEFT_UP", "leftDown", "LEFT_DOWN", "rightUp", "RIGHT_UP", "rightDown", "RIGHT_DOWN");
        for (Map.Entry<String, String> move : moves.entrySet()) {
            data(post("/camera/control/" + move.getKey() + "/" + id, null), Object.class);
            data(post("/camera/control/" + move.getKey() + "/stop/" + id, null), Object.class);
            // diagonals move on both axes
            String speeds = move.getKey().length() > 5 ? "param1=1 param2=1" : "param1=0 param2=1";
            sdkPrinted(handle + " " + move.getValue() + " channel=0 " + speeds + " stop=0 -> ok");
            // Each stop call repeats the command with both speeds zero and stop=1.
            sdkPrinted(handle + " " + move.getValue() + " channel=0 param1=0 param2=0 stop=1 -> ok");
        }
        for (String lens : List.of("zoomAdd", "zoomDec", "focusAdd", "focusDec", "irisAdd", "irisDec")) {
            data(post("/camera/control/" + lens + "/start/" + id, null), Object.class);
            data(post("/camera/control/" + lens + "/stop/" + id, null), Object.class);
            // Camel case becomes the command name: zoomAdd → zoom_Add → ZOOM_ADD.
            String command = lens.replaceAll("([A-Z])", "_$1").toUpperCase();
            sdkPrinted(handle + " " + command + " channel=0 param1=0 param2=1 stop=0 -> ok");
            sdkPrinted(handle + " " + command + " channel=0 param1=0 param2=0 stop=1 -> ok");
        }
    }

    @Test
    void presetsAreSetAndGoneTo() throws Exception {
        Integer cameraId = addCamera(unique());
        long handle = login(cameraId);
        Integer first = data(post("/camera/io/ptz", body("cameraId", cameraId, "name", "C1左", "code", "C1-L", "type", 0)), Integer.class);
        Integer second = data(post("/camera/io/ptz", body("cameraId", cameraId, "name", "C8", "code", "C8", "type", 1)), Integer.class);
        // Only the second IO's preset set, number 2, is checked in the printout.
        sdkPrinted(handle + " PRESET_SET channel=0 param1=0 param2=2 stop=0 -> ok");
        // an existing IO keeps its preset and only marks what was set
        assertEquals(second, data(post("/camera/io/ptz", body("cameraIOId", second, "cameraId", cameraId, "type", 3)), Integer.class));
        // Values come back in the select's column order: ptz_id 2, no position, and OK for
        // focusing and aperture after the type 3 call.
        assertEquals(Arrays.asList(2, null, "OK", "OK"), Arrays.asList(jdbc.queryForList(
                "select ptz_id, position, focusing, aperture from camera_io where id = ?", second).get(0).values().toArray()));
        // After the two IOs are added, the camera row itself records ptz_id 2.
        assertEquals(2, jdbc.queryForObject("select ptz_id from camera where id = ?", Integer.class, cameraId));

        data(post("/camera/io/toPtz", body("cameraIOId", first, "cameraId", cameraId)), Object.class);
        // Going to the first IO sends PRESET_GOTO with param2=1, so the first IO holds preset 1.
        sdkPrinted(handle + " PRESET_GOTO channel=0 param1=0 param2=1 stop=0 -> ok");
        assertEquals("IO配置不存在", post("/camera/io/toPtz", body("cameraIOId", 999999999, "cameraId", cameraId)).getString("message"));

        data(get("/stock/slow?cameraId=" + cameraId + "&x=2"), Object.class);
        // The slow endpoint with x=2 also issues PRESET_GOTO, but with param1=1 and param2=2.
        sdkPrinted(handle + " PRESET_GOTO channel=0 param1=1 param2=2 stop=0 -> ok");
        data(get("/stock/currentPosition?cameraId=" + cameraId + "&ptzId=1"), Object.class);
        sdkPrinted(handle + " TURN_360 channel=0 param1=0 param2=0 stop=0 -> ok");
    }

    @Test
    void snapshotJoinsTheOrderAndTheStockCell() throws Exception {
        Integer cameraId = addCamera(unique());
        login(cameraId);
        // SRM123 is a fixed order number, so it may already hold pictures from earlier runs; the
        // value captured below is what the wait compares against.
        data(post("/order/", body("orderNum", "SRM123", "plcId", "PLC001")), Long.class);
        // The AAA row 1 column 1 cell is inserted only when absent, so reruns don't create
        // duplicates.
        if (jdbc.queryForObject("select count(*) from stock where shelve_id = 'AAA' and `row` = 1 and `column` = 1", Integer.class) == 0) {
            jdbc.update("insert into stock (shelve_id, `row`, `column`, status) values ('AAA', 1, 1, 0)");
        }
        // String.valueOf turns a null path list into "null", so the comparison also works for a
        // fresh order.
        String before = String.valueOf(orderMapper.getOneByOrderNum("SRM123").getPicPaths());

        data(post("/camera/control/pic/" + cameraId, null), Object.class);
        // The snapshot is recorded later than the call returns, so the test polls until the
        // order's picture list changes.
        waitFor(() -> !before.equals(String.valueOf(orderMapper.getOneByOrderNum("SRM123").getPicPaths())));
        Order order = orderMapper.getOneByOrderNum("SRM123");
        String[] pics = order.getPicPaths().split(",");
        // The newest picture is the last comma-separated entry.
        String path = pics[pics.length - 1];
        assertTrue(new File("target/media/pic/" + path).length() > 0, path);
        // this snapshot is marked as taken before the operation
        assertEquals(path, jdbc.queryForObject("select preoperation_pic from stock where shelve_id = 'AAA' and `row` = 1 and `column` = 1 limit 1", String.class));
    }

    @Test
    void camerasLoggedInTogetherAreAllKept() throws Exception {
        // Negative camera ids keep these entries apart from real cameras. Index i maps id -1-i to
        // handle 1000000+i; for example i=0 gives id -1 and handle 1000000.
        together(50000, i -> CameraConnMap.conn(-1 - i, new NetSDKLib.LLong(1000000L + i)));
        for (int i = 0; i < 50000; i++) {
            // Both lookup directions are checked for every entry.
            assertEquals(new NetSDKLib.LLong(1000000L + i), CameraConnMap.getConnId(-1 - i));
            assertEquals(-1 - i, CameraConnMap.getCameraIdByLoginId(new NetSDKLib.LLong(1000000L + i)));
        }
    }
}
