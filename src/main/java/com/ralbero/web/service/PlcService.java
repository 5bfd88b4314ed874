/*
 * Handles events reported by PLCs, each identified by a plcId that is resolved to a street with up
 * to two cameras and a left and right shelf. It records order starts, moves the cameras to preset
 * points and takes pictures for each step of an order, opens and closes warnings with their video,
 * and stops orders. State shared between calls lives in OrderRealtime, keyed by street id:
 * orderStart registers the running order number, warnStart reads it and registers a warn id, and
 * warnStop and orderStop read and clear both. warnStart, warnStop and orderStop lock on the
 * interned plcId, so calls for the same PLC do not interleave in those sections.
 */
package com.ralbero.web.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.ralbero.common.util.PathUtil;
import com.ralbero.web.entity.CameraIO;
import com.ralbero.web.entity.Order;
import com.ralbero.web.entity.Stock;
import com.ralbero.web.entity.Street;
import com.ralbero.web.entity.Warn;
import com.ralbero.web.lib.OrderInfo;
import com.ralbero.web.lib.OrderRealtime;
import com.ralbero.web.lib.PtzControlModule;
import com.ralbero.web.mapper.CameraIOMapper;
import com.ralbero.web.mapper.OrderMapper;
import com.ralbero.web.mapper.StockMapper;
import com.ralbero.web.mapper.StreetMapper;
import com.ralbero.web.mapper.WarnMapper;
import com.ralbero.web.pojo.OrderVO;
import com.ralbero.web.pojo.stock.StockStatus;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class PlcService {
    private static final Logger log = LoggerFactory.getLogger(PlcService.class);
    @Resource
    private OrderMapper orderMapper;
    @Resource
    private StockMapper stockMapper;
    @Resource
    private StreetMapper streetMapper;
    @Resource
    private WarnMapper warnMapper;
    @Resource
    private OrderService orderService;
    @Value("${picPort}")
    private String picPort;
    @Value("${mp4Path}")
    private String mp4Path;
    @Resource
    private StreetService streetService;
    @Resource
    private CameraIOMapper ioMapper;
    /**
     * Preset code that gets no "-L"/"-R" suffix in action and for which the cameras are moved but
     * no pictures are taken.
     */
    private static String originalPoint = "C6";

    /**
     * Subtracts the number of connection ids from the number of configured streets, e.g. 5 streets
     * and 3 connections give 2. The result is negative if there are more connections than streets.
     */
    public Integer plcStatus() {
        List<Street> streets = streetMapper.selectByMap(new HashMap<>(0));
        List<Integer> connIds = StreetConn.connList();
        return streets.size() - connIds.size();
    }

    /**
     * The Order is always built, but it is only registered in OrderRealtime and inserted when the
     * plcId maps to a street. An unknown plcId stores nothing, so later warnings for it find no
     * running order.
     */
    public void orderStart(PlcOrderInfo plcOrderInfo, String plcId) {
        Order order = new Order();
        order.setOrderNum(plcOrderInfo.getOrderNum());
        order.setStatus(0);
        order.setStartTime(LocalDateTime.now());
        // 根据plcId找到对应巷道
        Street street = streetService.getStreetByPlcId(plcId);
        if (street != null) {
            OrderRealtime.startOrder(street.getId(), plcOrderInfo.getOrderNum());
            order.setStreetId(street.getId());
            order.setInOut1(plcOrderInfo.getInOut1());
            order.setLeftRight1(plcOrderInfo.getLeftRight1());
            order.setColumn1(plcOrderInfo.getColumn1());
            order.setRow1(plcOrderInfo.getRow1());
            order.setInOut2(plcOrderInfo.getInOut2());
            order.setLeftRight2(plcOrderInfo.getLeftRight2());
            order.setColumn2(plcOrderInfo.getColumn2());
            order.setRow2(plcOrderInfo.getRow2());
            orderMapper.insert(order);
        }
    }

    /**
     * Handles one step of an order. Odd times mark the step as pre and even times as post, and 1
     * or 2 use the first location group while 3 or 4 use the second. For example, times 3 reads
     * leftRight2, row2 and column2 with isPre true. Any other value is logged and ignored.
     */
    public void action(PlcOrderInfo plcOrderInfo, String plcId, Integer times, String code) {
        Street street = streetService.getStreetByPlcId(plcId);
        if (street == null) {
            return;
        }
        // times 为 1、2 时取第一组库位，3、4 时取第二组库位
        Integer leftRight = 0;
        Integer row = 0;
        Integer column = 0;
        Boolean isPre = true;
        if (times % 2 == 0) {
            isPre = false;
        }
        if (times == 2 || times == 1) {
            leftRight = plcOrderInfo.getLeftRight1();
            row = plcOrderInfo.getRow1();
            column = plcOrderInfo.getColumn1();
        } else if (times == 4 || times == 3) {
            leftRight = plcOrderInfo.getLeftRight2();
            row = plcOrderInfo.getRow2();
            column = plcOrderInfo.getColumn2();
        } else {
            log.error("异常的任务次数，orderInfo:{},plcId:{},time:{}", plcOrderInfo.toString(), plcId, times);
            return;
        }
        // Adds the side to the preset code, e.g. "C3" with leftRight 2 becomes "C3-R". A leftRight
        // other than 1 or 2 leaves the code unchanged.
        if (!originalPoint.equals(code)) {
            if (leftRight == 1) {
                code = code + "-L";
            } else if (leftRight == 2) {
                code = code + "-R";
            }
        }
        log.info("预置点：{}", code);
        /*********** 移动到相应的预置点并拍照 ***********/
        String shelveId;
        // Any leftRight other than 1, including 0, selects the right shelf.
        if (leftRight == 1) {
            shelveId = street.getLeftShelveId();
        } else {
            shelveId = street.getRightShelveId();
        }
        // With no shelf or a zero row or column, nothing else happens: the cameras are not moved,
        // stock is not touched and no picture is taken.
        if (StringUtils.isEmpty(shelveId) || row == 0 || column == 0) {
            log.error("异常的任务号，找不到对应的货架或行列号。orderInfo:{},plcId:{},time:{}", plcOrderInfo.toString(), plcId, times);
            return;
        }
        OrderInfo orderInfo = new OrderInfo(0L, plcOrderInfo.getOrderNum(), shelveId, row, column, code, isPre);
        // 发起移动
        move(street.getCamera1Id(), street.getCamera2Id(), code);
        // 修改库存待拿取状态
        Stock stock = stockMapper.getByShelveIdAndRowColumn(shelveId, row, column);
        // If no stock row exists at that shelf, row and column, this step is skipped and the move
        // and pictures still go ahead.
        if (stock != null) {
            stock.setStatus(StockStatus.PENDING.getStatus());
            stockMapper.updateById(stock);
        }
        // At the origin preset the cameras were moved, but no pictures are taken.
        if (!code.equals(originalPoint)) {
            // 拍照
            PtzControlModule.pic(street.getCamera1Id(), 0, orderInfo);
            PtzControlModule.pic(street.getCamera2Id(), 0, orderInfo);
        }
    }

    /**
     * 下发预置点
     */
    public void move(Integer cameraId1, Integer cameraId2, String code) {
        // Only non-null camera ids are collected. If both are null, the method returns before any
        // query or camera call.
        List<Integer> cameraIds = new ArrayList<>();
        if (cameraId1 != null) {
            cameraIds.add(cameraId1);
        }
        if (cameraId2 != null) {
            cameraIds.add(cameraId2);
        }
        if (cameraIds.size() == 0) {
            return;
        }
        // Loads the CameraIO rows that match the preset code for either camera. Only rows with a
        // positive ptzId move a camera, and rows with a null or zero ptzId are ignored.
        List<CameraIO> ioConfigs = ioMapper.selectList(new QueryWrapper<CameraIO>()
                .eq("code", code)
                .in("camera_id", cameraIds));
        ioConfigs.forEach(ioConfig -> {
            if (ioConfig.getPtzId() != null && ioConfig.getPtzId() > 0) {
                log.info("tp ptz , code:{},cameraId:{}", code, ioConfig.getCameraId());
                PtzControlModule.toPtz(ioConfig.getPtzId(), ioConfig.getCameraId());
            }
        });
    }

    /**
     * Opens at most one warn per street at a time, because the check and the registration run
     * under the same plcId lock.
     */
    public void warnStart(String plcId, String signal) {
        Street street = streetService.getStreetByPlcId(plcId);
        if (street == null) {
            return;
        }
        // 给plcId加锁，防止并发问题
        synchronized (plcId.intern()) {
            // 检查是否已有报警
            if (OrderRealtime.getWarnId(street.getId()) == null) {
                // The warn gets a location only when a running order is registered for the street
                // and that order is found in the database. Otherwise the location is left unset.
                Warn warn = new Warn();
                warn.setStartTime(LocalDateTime.now());
                warn.setStreetId(street.getId());
                String orderNum = OrderRealtime.getOrderByStreetId(street.getId());
                if (StringUtils.isEmpty(orderNum)) {
                    log.debug("{}:warn.... no order", plcId);
                } else {
                    Order order = orderMapper.getOneByOrderNum(orderNum);
                    if (order != null) {
                        OrderVO orderVO = new OrderVO();
                        BeanUtils.copyProperties(order, orderVO);
                        String location = orderService.location(orderVO, street);
                        warn.setLocation(location);
                        log.debug("{}:warn.... exist order", plcId);
                    }
                }
                warn.setSignal(signal);
                // warn.getId() is read after the insert, relying on the mapper filling in the
                // generated key, so the insert must come before startWarn.
                warnMapper.insert(warn);
                OrderRealtime.startWarn(street.getId(), warn.getId());
            } else {
                log.debug("{}:exist warn", plcId);
            }
        }
    }

    /**
     * If an order is running, it is stopped and handed to orderService with true. The open warn is
     * handled only when no order is running: the warn is cleared, its end time is set, and each
     * camera's recording between the warn start and end is downloaded.
     */
    public void warnStop(String plcId) {
        Street street = streetMapper.getStreetByPlcId(plcId);
        if (street == null) {
            return;
        }
        // 给plcId加锁，防止并发问题
        synchronized (plcId.intern()) {
            String orderNum = OrderRealtime.getOrderByStreetId(street.getId());
            if (!StringUtils.isEmpty(orderNum)) {
                // The realtime order is cleared before orderService.orderStop is called, which is
                // the reverse of the order used in orderStop below.
                OrderRealtime.stopOrder(street.getId());
                orderService.orderStop(orderNum, street, true);

            } else {
                Long warnId = OrderRealtime.getWarnId(street.getId());
                if (warnId != null) {
                    OrderRealtime.cleanWarn(street.getId());
                    // 下载录像
                    Warn warn = warnMapper.selectById(warnId);
                    if (warn != null) {
                        warn.setEndTime(LocalDateTime.now());
                        if (street.getCamera1Id() != null) {
                            // The full path is mp4Path plus the generated name, but only the
                            // generated name is stored on the warn.
                            String path = PathUtil.createFileName("mp4");
                            PtzControlModule.downloadMp4(street.getCamera1Id(), mp4Path + path, warnId.toString(), warn.getStartTime(), warn.getEndTime());
                            warn.setVideoPath1(path);
                        }
                        if (street.getCamera2Id() != null) {
                            String path = PathUtil.createFileName("mp4");
                            PtzControlModule.downloadMp4(street.getCamera2Id(), mp4Path + path, warnId.toString(), warn.getStartTime(), warn.getEndTime());
                            warn.setVideoPath2(path);
                        }
                        warnMapper.updateById(warn);
                    }
                }
            }
        }
    }

    /**
     * Passes false to orderService.orderStop, where warnStop passes true. It then removes the
     * street's running order from OrderRealtime.
     */
    public void orderStop(String plcId, String orderNum) {
        Street street = streetMapper.getStreetByPlcId(plcId);
        if (street == null) {
            return;
        }
        // 给plcId加锁，防止并发问题
        synchronized (plcId.intern()) {
            orderService.orderStop(orderNum, street, false);
            OrderRealtime.stopOrder(street.getId());
        }
    }

    /**
     * For each configured camera, looks up its "C8" preset. Only the first matching row's ptzId is
     * used, and null is passed to turn360C8 when no row exists.
     */
    public void turn360AndC8(String plcId) {
        // 旋转360、C8
        Street street = streetMapper.getStreetByPlcId(plcId);
        if (street == null) {
            return;
        }
        if (street.getCamera1Id() != null) {
            List<CameraIO> ioConfigs = ioMapper.selectList(new QueryWrapper<CameraIO>()
                    .eq("code", "C8").eq("camera_id", street.getCamera1Id()));
            Integer ptzId = null;
            if (ioConfigs.size() > 0) {
                ptzId = ioConfigs.get(0).getPtzId();
            }
            PtzControlModule.turn360C8(street.getCamera1Id(), ptzId);
        }
        if (street.getCamera2Id() != null) {
            List<CameraIO> ioConfigs = ioMapper.selectList(new QueryWrapper<CameraIO>().eq("code", "C8").eq("camera_id", street.getCamera2Id()));
            Integer ptzId = null;
            if (ioConfigs.size() > 0) {
                ptzId = ioConfigs.get(0).getPtzId();
            }
            PtzControlModule.turn360C8(street.getCamera2Id(), ptzId);
        }
    }
}
