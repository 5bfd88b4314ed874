/*
 * Integration tests for orders and warns. Orders are saved through the API or inserted with
 * OrderMapper, then read back from /order/list with derived fields. OrderService.location is
 * called directly to check how the location text is chosen. A PLC signal sequence sent over HTTP
 * then creates an order, closes it and opens and closes a warn, with their videos checked through
 * downloaded().
 */
package com.ralbero.web;

import com.alibaba.fastjson.JSONObject;
import com.ralbero.web.entity.Order;
import com.ralbero.web.mapper.OrderMapper;
import com.ralbero.web.pojo.OrderVO;
import com.ralbero.web.service.OrderService;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OrderWarnTest extends WebTest {

    @Resource
    private OrderMapper orderMapper;

    @Resource
    private OrderService orderService;

    @Test
    void ordersAreSavedAndListed() throws Exception {
        // A blank order number is refused with its validation message.
        assertEquals("orderNum（订单号）不能为空", post("/order/", body("orderNum", "", "plcId", "P")).getString("message"));
        assertNotNull(data(post("/order/", body("orderNum", unique(), "plcId", "P")), Long.class));

        String name = unique();
        Integer streetId = data(post("/street", body("name", name, "plcId", name, "leftType", 1, "rightType", 0)), Integer.class);
        Order order = new Order();
        order.setOrderNum(name);
        order.setStreetId(streetId);
        order.setStartTime(LocalDateTime.of(2020, 1, 1, 10, 0, 0));
        // Start 10:00:00 and end 11:02:05 are 62 minutes 5 seconds apart, shown as 62:05 with
        // minutes not folded into hours.
        order.setEndTime(LocalDateTime.of(2020, 1, 1, 11, 2, 5));
        order.setPicPaths("a.jpg,b.jpg");
        order.setInOut1(1);
        order.setLeftRight1(1);
        order.setColumn1(5);
        order.setRow1(3);
        order.setInOut2(0);
        orderMapper.insert(order);

        JSONObject row = data(post("/order/list", body("orderNum", name)), JSONObject.class).getJSONArray("list").getJSONObject(0);
        // The location uses side 1 (inOut1 1, leftRight1 1, column 5, row 3) because side 2 has
        // inOut 0; streetType follows that side's leftRight, 1.
        assertEquals(List.of(name, "62:05", List.of("a.jpg", "b.jpg"), "左-里-5列3行", 1),
                Arrays.asList(row.get("streetName"), row.get("timeLength"), row.get("pics"), row.get("goodsLocation"), row.get("streetType")));
    }

    @Test
    void locationFollowsTheSideThatIsInside() {
        OrderVO order = new OrderVO();
        order.setInOut1(1);
        order.setLeftRight1(2);
        order.setColumn1(4);
        order.setRow1(1);
        order.setInOut2(1);
        order.setLeftRight2(1);
        order.setColumn2(6);
        order.setRow2(2);
        // With both sides inside, side 2 gives the text: leftRight2 1 is 左, at 6列2行.
        assertEquals("左-里-6列2行", orderService.location(order, null));
        order.setInOut2(0);
        assertEquals("右-里-4列1行", orderService.location(order, null));
        // The call also sets streetType on the order to the chosen side's leftRight, here 2.
        assertEquals(2, order.getStreetType());
        order.setInOut1(0);
        // With both sides outside, the text is 库外转库外.
        assertEquals("库外转库外", orderService.location(order, null));
        order.setInOut1(1);
        order.setLeftRight1(0);
        // A leftRight of 0 on the chosen side gives no location.
        assertNull(orderService.location(order, null));
        order.setInOut2(null);
        // A null inOut2 also gives no location.
        assertNull(orderService.location(order, null));
    }

    @Test
    void plcSignalsOverHttpAndTheWarnList() throws Exception {
        String plcId = unique();
        Integer camera = addCamera(plcId);
        // The camera is logged in first so that video can be recorded for the order and the warn.
        data(post("/camera/control/" + camera, null), Object.class);
        Integer streetId = data(post("/street", body("name", plcId, "plcId", plcId, "camera1Id", camera)), Integer.class);

        data(post("/order/start?plcId=" + plcId, body("taskId", 7, "inOut1", 1, "leftRight1", 2, "column1", 3, "row1", 4, "inOut2", 0)), Object.class);
        // The order number is the PLC id and the task id joined by an underscore: task 7 gives
        // plcId_7.
        Order order = orderMapper.getOneByOrderNum(plcId + "_7");
        assertEquals(List.of(streetId, 1, 2, 3, 4, 0), Arrays.asList(order.getStreetId(), order.getInOut1(), order.getLeftRight1(),
                order.getColumn1(), order.getRow1(), order.getInOut2()));
        assertNotNull(order.getStartTime());

        // an alarm while the order runs has the order's location
        data(get("/order/error?plcId=" + plcId), Object.class);
        data(get("/order/stop?plcId=" + plcId + "&orderNum=" + plcId + "_7"), Object.class);
        order = orderMapper.getOneByOrderNum(plcId + "_7");
        assertEquals(0, order.getStatus());
        assertNotNull(order.getEndTime());
        // The street has only camera 1, so only the first video path is set.
        assertNull(order.getVideoPath2());
        downloaded(order.getVideoPath1());

        data(get("/order/errorStop?plcId=" + plcId), Object.class);
        Map<String, Object> warn = jdbc.queryForMap("select * from warn where street_id = ?", streetId);
        // The warn takes the order's location: leftRight1 2 is 右, at column 3 and row 4.
        assertEquals(List.of("D1", "右-里-3列4行"), Arrays.asList(warn.get("signal"), warn.get("location")));
        assertNotNull(warn.get("end_time"));
        downloaded((String) warn.get("video_path1"));

        JSONObject listed = data(post("/warn/list", body("streetId", streetId)), JSONObject.class).getJSONArray("list").getJSONObject(0);
        assertEquals(List.of(plcId, warn.get("video_path1")), Arrays.asList(listed.get("streetName"), listed.get("videoPath1")));
        // The warn's time length is written as two-digit minutes and seconds.
        assertTrue(listed.getString("timeLength").matches("\\d\\d:\\d\\d"));
        // A raw body with an explicit null pageSize fails validation with that field's message.
        assertEquals("pageSize不能为空", post("/warn/list", "{\"pageSize\":null}").getString("message"));
    }
}
