/*
 * Integration tests for the PLC link. A Stub runs stubs/plc/PlcStub.java on a free port, the
 * application connects to it as a street's PLC, and commands sent through the stub become frames.
 * Their effects are checked in the database and in the SDK printout: orders, camera preset moves
 * and snapshots, stock cell updates, warns and videos. The decoder is also fed raw bytes on an
 * EmbeddedChannel, and OrderAction's per-order counter is checked for wrapping and concurrent use.
 */
package com.ralbero.web;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralbero.web.entity.Order;
import com.ralbero.web.lib.CameraConnMap;
import com.ralbero.web.mapper.OrderMapper;
import com.ralbero.web.service.MyProtocolDecoder;
import com.ralbero.web.service.OrderAction;
import com.ralbero.web.service.PlcService;
import com.ralbero.web.service.StreetConn;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlcTest extends WebTest {

    @Resource
    private OrderMapper orderMapper;

    @Resource
    private PlcService plcService;

    private Stub plc(int port, String plcId) throws Exception {
        Stub plc = new Stub("stubs/plc/PlcStub.java", String.valueOf(port), plcId);
        // Waiting for "listening" keeps the application's connection attempt from racing the
        // stub's startup.
        plc.printed("listening");
        return plc;
    }

    private boolean disconnected(Integer streetId) throws Exception {
        // /plc/disPlc lists the disconnected streets; a match on the street id means the link is
        // down.
        return data(get("/plc/disPlc"), JSONArray.class).toJavaList(JSONObject.class).stream()
                .anyMatch(status -> streetId.equals(status.getInteger("streetId")));
    }

    @Test
    void plcLink() throws Exception {
        String plcId = unique();
        int port = freePort();
        Integer streetId = data(post("/street", body("name", plcId, "plcId", plcId, "plcIp", "127.0.0.1", "plcPort", port)), Integer.class);
        // With no stub listening yet, the connection fails and the message names the IP and port.
        assertEquals("连接失败，ip：127.0.0.1,port:" + port, get("/plc/tcp?id=" + streetId).getString("message"));
        assertTrue(disconnected(streetId));
        // Closing the stub at the end of the try block drops the link, which the wait below
        // detects.
        try (Stub plc = plc(port, plcId)) {
            data(get("/plc/tcp?id=" + streetId), Object.class);
            plc.printed("connected");
            plc.printed("received heartbeat " + plcId);
            assertTrue(StreetConn.checkStreetConn(streetId));
            assertTrue(!disconnected(streetId));
        }
        // a lost link is marked; the reconnects find no PLC
        waitFor(() -> disconnected(streetId));
        // The PLC status count equals the number of streets minus the number of links currently
        // held.
        assertEquals(jdbc.queryForObject("select count(*) from street", Integer.class) - StreetConn.connList().size(),
                data(get("/plc/plcStatus"), Integer.class));
        Integer noIp = data(post("/street", body("name", "x", "plcId", unique())), Integer.class);
        // A street without an IP is refused before any connection attempt.
        assertEquals("未配置IP", get("/plc/tcp?id=" + noIp).getString("message"));
    }

    @Test
    void plcFrames() throws Exception {
        String plcId = unique();
        int port = freePort();
        Integer camera1 = addCamera(plcId + "a");
        Integer camera2 = addCamera(plcId + "b");
        for (Integer camera : List.of(camera1, camera2)) {
            // Both cameras are logged in and given C1-L as their first preset, which is preset 1.
            data(post("/camera/control/" + camera, null), Object.class);
            data(post("/camera/io/ptz", body("cameraId", camera, "name", "C1左", "code", "C1-L", "type", 0)), Integer.class);
        }
        // Camera 1 alone gets a second preset, C8, which is preset 2.
        data(post("/camera/io/ptz", body("cameraId", camera1, "name", "C8", "code", "C8", "type", 0)), Integer.class);
        String handle1 = CameraConnMap.getConnId(camera1).toString();
        String handle2 = CameraConnMap.getConnId(camera2).toString();
        // A stock row for the left shelf at row 1 and column 1 exists before the order starts.
        jdbc.update("insert into stock (shelve_id, `row`, `column`, status) values (?, 1, 1, 0)", plcId);

        try (Stub plc = plc(port, plcId)) {
            Integer streetId = data(post("/street", body("name", plcId, "plcId", plcId, "plcIp", "127.0.0.1", "plcPort", port,
                    "leftType", 0, "leftShelveId", plcId, "rightType", 0, "rightShelveId", plcId + "R", "camera1Id", camera1, "camera2Id", camera2)), Integer.class);
            plc.printed("connected");
            String orderNum = plcId + "_5";

            // Fields after the code are task 5, then inOut1, leftRight1, column1, row1, inOut2,
            // leftRight2, column2, row2, matching the assertion below.
            plc.send("B1 5 1 1 1 1 1 2 2 1");
            waitFor(() -> orderMapper.getOneByOrderNum(orderNum) != null);
            Order order = orderMapper.getOneByOrderNum(orderNum);
            assertEquals(List.of(streetId, 1, 1, 1, 1, 1, 2, 2, 1), Arrays.asList(order.getStreetId(), order.getInOut1(), order.getLeftRight1(),
                    order.getColumn1(), order.getRow1(), order.getInOut2(), order.getLeftRight2(), order.getColumn2(), order.getRow2()));

            // C1 moves both cameras to preset 1, and one picture per camera brings the order to 2
            // paths.
            plc.send("C1 5");
            sdkPrinted(handle1 + " PRESET_GOTO channel=0 param1=0 param2=1 stop=0 -> ok");
            sdkPrinted(handle2 + " PRESET_GOTO channel=0 param1=0 param2=1 stop=0 -> ok");
            waitFor(() -> String.valueOf(orderMapper.getOneByOrderNum(orderNum).getPicPaths()).split(",").length == 2);
            assertEquals(1, data(get("/plc/orderAction"), Map.class).get(orderNum));
            Map<String, Object> cell = jdbc.queryForMap("select status, order_num, preoperation_pic, overoperation_pic from stock where shelve_id = ?", plcId);
            // The first action marks the left cell status 1 and attaches the order number.
            assertEquals(List.of(1, orderNum), List.of(cell.get("status"), cell.get("order_num")));
            // the first action of a location is photographed before the crane works, the second after it
            List<String> pics = Arrays.asList(orderMapper.getOneByOrderNum(orderNum).getPicPaths().split(","));
            assertTrue(pics.contains(cell.get("preoperation_pic")) && cell.get("overoperation_pic") == null, cell.toString());
            plc.send("C2 5");
            waitFor(() -> orderMapper.getOneByOrderNum(orderNum).getPicPaths().split(",").length == 4);
            pics = Arrays.asList(orderMapper.getOneByOrderNum(orderNum).getPicPaths().split(","));
            // C2 adds pictures 3 and 4, and one of them becomes the cell's after-operation
            // picture.
            assertTrue(pics.subList(2, 4).contains(jdbc.queryForObject("select overoperation_pic from stock where shelve_id = ?", String.class, plcId)));
            // the second location's cell has no stock row yet: the photo makes one
            plc.send("C3 5");
            waitFor(() -> orderMapper.getOneByOrderNum(orderNum).getPicPaths().split(",").length == 6);
            pics = Arrays.asList(orderMapper.getOneByOrderNum(orderNum).getPicPaths().split(","));
            cell = jdbc.queryForMap("select `row`, `column`, status, order_num, preoperation_pic from stock where shelve_id = ?", plcId + "R");
            // Side 2 has leftRight2 2, so the new cell is on the right shelf plcId + "R" at row 1
            // and column 2, with status 0.
            assertEquals(List.of(1, 2, 0, orderNum), List.of(cell.get("row"), cell.get("column"), cell.get("status"), cell.get("order_num")));
            assertTrue(pics.subList(4, 6).contains(cell.get("preoperation_pic")), cell.toString());

            plc.send("C7 5");
            // C7 turns both cameras 360 degrees; only camera 1, which holds a second preset, is
            // expected to go to preset 2.
            sdkPrinted(handle1 + " TURN_360 channel=0 param1=0 param2=0 stop=0 -> ok");
            sdkPrinted(handle1 + " PRESET_GOTO channel=0 param1=0 param2=2 stop=0 -> ok");
            sdkPrinted(handle2 + " TURN_360 channel=0 param1=0 param2=0 stop=0 -> ok");

            plc.send("D0 3");
            waitFor(() -> jdbc.queryForObject("select count(*) from warn where street_id = ?", Integer.class, streetId) == 1);
            // D0 3 opens a warn with signal D3 at side 2's location; values come in the select's
            // column order.
            assertEquals(List.of("D3", "右-里-2列1行"), jdbc.queryForList("select `signal`, location from warn where street_id = ?", streetId).get(0).values().stream().toList());

            // B2 ends the order: status 0, an end time, and a video from each camera.
            plc.send("B2 5");
            waitFor(() -> orderMapper.getOneByOrderNum(orderNum).getEndTime() != null);
            order = orderMapper.getOneByOrderNum(orderNum);
            assertEquals(0, order.getStatus());
            downloaded(order.getVideoPath1());
            downloaded(order.getVideoPath2());

            // D100 closes the open warn and sets its second video.
            plc.send("D100");
            waitFor(() -> jdbc.queryForObject("select end_time from warn where street_id = ?", Object.class, streetId) != null);
            downloaded(jdbc.queryForObject("select video_path2 from warn where street_id = ?", String.class, streetId));
        }
    }

    @Test
    void decoderDropsAFrameWithAWrongHeader() throws Exception {
        String plcId = unique();
        data(post("/street", body("name", plcId, "plcId", plcId)), Integer.class);
        // Two frames share one buffer; the first starts with 'X' instead of 'L' and must be
        // dropped while the decoder still finds the second.
        ByteBuffer frames = ByteBuffer.allocate(86);
        for (int taskId = 8; taskId <= 9; taskId++) {
            // Each frame holds four header bytes, the PLC id, "0B", then the task id as a
            // big-endian int.
            frames.put(new byte[]{(byte) (taskId == 8 ? 'X' : 'L'), 'P', 4, 3}).put(plcId.getBytes()).put("0B".getBytes()).putInt(taskId);
            // The skipped positions stay zero-filled around the 'B' and 1 bytes.
            frames.position(frames.position() + 17).put((byte) 'B').put((byte) 1).position(frames.position() + 8);
        }
        new EmbeddedChannel(new MyProtocolDecoder(plcService)).writeInbound(Unpooled.wrappedBuffer(frames.array()));
        assertNull(orderMapper.getOneByOrderNum(plcId + "_8"));
        // Only task 9 gives an order.
        assertNotNull(orderMapper.getOneByOrderNum(plcId + "_9"));
    }

    @Test
    void orderActionCountsToFourThenStartsAgain() throws Exception {
        String orderNum = unique();
        // The fifth call for the same order returns 1, so the count wraps after 4.
        assertEquals(List.of(1, 2, 3, 4, 1), List.of(OrderAction.put(orderNum), OrderAction.put(orderNum), OrderAction.put(orderNum),
                OrderAction.put(orderNum), OrderAction.put(orderNum)));
        // frames of different orders come in on several event loops at once
        together(50000, i -> OrderAction.put(orderNum + "_" + i));
        // All 50000 distinct keys are present, so no entry is lost to concurrent puts.
        assertEquals(50000, OrderAction.get().keySet().stream().filter(key -> key.startsWith(orderNum + "_")).count());
    }
}
