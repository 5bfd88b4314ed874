/*
 * Lists orders page by page, creates new orders and closes running ones. orders joins each page
 * row to its street through an in-memory map, then fills derived display fields: a duration, a
 * picture array and a storage-location label from location. orderStop marks an order ended and
 * downloads one MP4 per configured camera covering the order's run. It then stores the file names.
 */
package com.ralbero.web.service;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.ralbero.common.util.PathUtil;
import com.ralbero.web.entity.Order;
import com.ralbero.web.entity.Street;
import com.ralbero.web.lib.PtzControlModule;
import com.ralbero.web.mapper.OrderMapper;
import com.ralbero.web.mapper.StreetMapper;
import com.ralbero.web.pojo.OrderSaveReq;
import com.ralbero.web.pojo.OrderSearch;
import com.ralbero.web.pojo.OrderVO;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class OrderService {

    private static final Logger log = LoggerFactory.getLogger(OrderService.class);

    @Resource
    private OrderMapper orderMapper;

    @Resource
    private StreetMapper streetMapper;

    @Value(value = "${picPort}")
    private String picPort;

    /**
     * Prefixed to generated file names when videos are saved; the order record keeps only the bare
     * name.
     */
    @Value(value = "${mp4Path}")
    private String mp4Path;

    public PageInfo<OrderVO> orders(OrderSearch orderSearch) {
        // Streets are loaded before startPage because PageHelper pages the next query on the
        // thread; swapping these steps would page the street lookup instead of the orders.
        List<Street> streets = streetMapper.selectByMap(new HashMap<String, Object>(0));
        Map<Integer, Street> streetMap = new HashMap<>();
        streets.forEach(street -> {
            streetMap.put(street.getId(), street);
        });
        PageHelper.startPage(orderSearch.getPageNum(), orderSearch.getPageSize());
        List<OrderVO> orders = orderMapper.list(orderSearch);
        orders.forEach(orderVO -> {
            if (streetMap.get(orderVO.getStreetId()) != null) {
                orderVO.setStreetName(streetMap.get(orderVO.getStreetId()).getName());
            }
            if (orderVO.getEndTime() != null && orderVO.getStartTime() != null) {
                // Minutes are not folded into hours: 125 seconds gives "02:05" and 3725 seconds
                // gives "62:05".
                Duration duration = Duration.between(orderVO.getStartTime(), orderVO.getEndTime());
                Long seconds = duration.getSeconds();
                int minutes = seconds.intValue() / 60;
                int remainingSeconds = seconds.intValue() % 60;
                String timeLength = String.format("%02d:%02d", minutes, remainingSeconds);
                orderVO.setTimeLength(timeLength);
            }
            if (!StringUtils.isEmpty(orderVO.getPicPaths())) {
                // Comma-separated paths become an array; an empty or null string leaves pics
                // unset.
                String[] pics = orderVO.getPicPaths().split(",");
                orderVO.setPics(pics);
            }
            // Runs even when no street matches; location then just skips the street-type lookup.
            orderVO.setGoodsLocation(location(orderVO, streetMap.get(orderVO.getStreetId())));
        });
        return new PageInfo<>(orders);
    }

    /**
     * A new order carries only its number and status 0; the id is read back from the entity after
     * the insert.
     */
    public Long add(OrderSaveReq saveReq) {
        Order order = new Order();
        String orderNum = saveReq.getOrderNum();
        order.setStatus(0);
        order.setOrderNum(orderNum);
        orderMapper.insert(order);
        return order.getId();
    }

    public void orderStop(String orderNum, Street street, Boolean warn) {
        // Locks on the interned order number, the same object OrderAction.put locks on for that
        // number, so these calls and the action counter never run at the same time for one order.
        synchronized (orderNum.intern()) {
            Order order = orderMapper.getOneByOrderNum(orderNum);
            if (order == null) {
                log.error("订单结束信号，订单不存在，orderNum:{}", orderNum);
                return;
            }
            // An order that exists but never got a start time is left untouched, since no video
            // range can be built.
            if (order.getStartTime() == null) {
                log.error("订单结束信号，订单未开始，orderNum:{}", orderNum);
                return;
            }
            Order update = new Order();
            update.setId(order.getId());
            // warn is unboxed, so it must not be null; true records status 1 and false status 0.
            if (warn) {
                update.setStatus(1);
            } else {
                update.setStatus(0);
            }
            update.setEndTime(LocalDateTime.now());
            // Each camera present gets its own newly named file covering the start time up to the
            // new end time; the download goes to mp4Path plus the name, but only the name is
            // saved.
            if (street.getCamera1Id() != null) {
                String path = PathUtil.createFileName("mp4");
                PtzControlModule.downloadMp4(street.getCamera1Id(), mp4Path + path, orderNum, order.getStartTime(), update.getEndTime());
                update.setVideoPath1(path);
            }
            if (street.getCamera2Id() != null) {
                String path = PathUtil.createFileName("mp4");
                PtzControlModule.downloadMp4(street.getCamera2Id(), mp4Path + path, orderNum, order.getStartTime(), update.getEndTime());
                update.setVideoPath2(path);
            }
            orderMapper.updateById(update);
        }
    }

    /**
     * Picks which of the two positions to describe: when both in/out flags are 1 the second wins,
     * a single flag of 1 picks its own position, and neither gives a fixed label. A null flag
     * yields null.
     */
    public String location(OrderVO orderVO, Street street) {
        if (orderVO.getInOut1() == null ||
                orderVO.getInOut2() == null) {
            return null;
        }
        Integer column = 0;
        Integer row = 0;
        Integer leftRight = 0;
        if (orderVO.getInOut1() == 1 && orderVO.getInOut2() == 1) {
            leftRight = orderVO.getLeftRight2();
            column = orderVO.getColumn2();
            row = orderVO.getRow2();
        } else if (orderVO.getInOut1() == 1) {
            leftRight = orderVO.getLeftRight1();
            orderVO.setStreetType(orderVO.getLeftRight1());
            column = orderVO.getColumn1();
            row = orderVO.getRow1();
        } else if (orderVO.getInOut2() == 1) {
            leftRight = orderVO.getLeftRight2();
            orderVO.setStreetType(orderVO.getLeftRight2());
            column = orderVO.getColumn2();
            row = orderVO.getRow2();
        } else {
            return "库外转库外";
        }
        // A positive side value builds the label, 1 meaning left and anything higher right; side
        // 1, column 3, row 5 gives "左-里-3列5行", while side 0 gives null. A known street overrides
        // the street type with its left or right type.
        if (leftRight > 0) {
            if (street != null) {
                if (leftRight == 1) {
                    orderVO.setStreetType(street.getLeftType());
                } else {
                    orderVO.setStreetType(street.getRightType());
                }
            }
            String leftRightS = leftRight == 1 ? "左" : "右";
            String location = "%s-里-%s列%s行";
            return String.format(location, leftRightS, column, row);
        }
        return null;
    }
}
