/*
 * Handles one snapshot: finds its OrderInfo by command serial, writes the image to disk, then
 * records the picture on the matching stock slot and appends it to the order's picture list. The
 * database writes run only when the serial is known, the image was saved and the order exists.
 * Work for one order number is serialised with a lock on the interned order number.
 */
package com.ralbero.web.lib;

import com.sun.jna.Pointer;
import com.ralbero.common.util.PathUtil;
import com.ralbero.web.entity.Order;
import com.ralbero.web.entity.Stock;
import com.ralbero.web.mapper.OrderMapper;
import com.ralbero.web.mapper.StockMapper;
import com.ralbero.web.pojo.stock.StockStatus;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class CaptureRunnable implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(CaptureRunnable.class);
    private int CmdSerial;
    private String fileType;
    private Integer RevLen;
    private String mediaPath;
    private Pointer pBuf;
    private OrderMapper orderMapper;
    private StockMapper stockMapper;

    public CaptureRunnable(int cmdSerial, String fileType, Integer revLen, String mediaPath, Pointer pBuf, OrderMapper orderMapper, StockMapper stockMapper) {
        CmdSerial = cmdSerial;
        this.fileType = fileType;
        RevLen = revLen;
        this.mediaPath = mediaPath;
        this.pBuf = pBuf;
        this.orderMapper = orderMapper;
        this.stockMapper = stockMapper;
    }

    @Override
    public void run() {
        OrderInfo orderInfo = OrderCmdSerial.getOrderInfo(CmdSerial);
        // The entry is removed whether or not it was found, so each serial is consumed once; a
        // repeated serial finds nothing and logs "no order".
        OrderCmdSerial.remove(CmdSerial);
        if (orderInfo != null) {
            // The file is written to mediaPath + path, but only the relative path is stored in the
            // database.
            String path = PathUtil.createFileName(fileType);
            String picPath = this.savePic(pBuf, RevLen, mediaPath + path);
            // Stops without touching the database when the image could not be decoded or written.
            if (picPath == null) {
                return;
            }

            String shelveId = orderInfo.getShelveId();
            Integer row = orderInfo.getRow();
            Integer column = orderInfo.getColumn();

            // Interning makes equal order numbers share one lock object, so two workers for the
            // same order cannot interleave the read-modify-write of its stock row and picPaths.
            synchronized (orderInfo.getOrderNum().intern()) {
                Order order = orderMapper.getOneByOrderNum(orderInfo.getOrderNum());
                if (order != null) {
                    Stock stock = stockMapper.getByShelveIdAndRowColumn(orderInfo.getShelveId(), orderInfo.getRow(), orderInfo.getColumn());
                    // A slot with no stock row gets a new one built from the order's shelf, row
                    // and column with UNCHECKED status; its null id sends it to insert below.
                    if (stock == null) {
                        stock = new Stock();
                        stock.setShelveId(shelveId);
                        stock.setColumn(column);
                        stock.setRow(row);
                        stock.setStatus(StockStatus.UNCHECKED.getStatus());
                    }
                    // true stores the path as the pre-operation picture and false as the
                    // post-operation one; a null isPre throws on unboxing.
                    if (orderInfo.getIsPre()) {
                        stock.setPreoperationPic(path);
                    } else {
                        stock.setOveroperationPic(path);
                    }
                    stock.setOrderNum(order.getOrderNum());
                    if (stock.getId() == null) {
                        stockMapper.insert(stock);
                    } else {
                        stockMapper.updateById(stock);
                    }

                    // Appends with a comma: existing "a.jpg" plus new "b.jpg" gives "a.jpg,b.jpg";
                    // a null or empty value becomes just "b.jpg".
                    String pics = order.getPicPaths();
                    if (StringUtils.isEmpty(pics)) {
                        order.setPicPaths(path);
                    } else {
                        order.setPicPaths(pics + "," + path);
                    }

                    // The update object carries only the id and the new picPaths.
                    Order update = new Order();
                    update.setId(order.getId());
                    update.setPicPaths(order.getPicPaths());
                    log.info(" update order set pics:{},orderNum:{}", update.getPicPaths(), orderInfo.getOrderNum());
                    orderMapper.updateById(update);
                }
            }

        } else {
            log.warn("no order");
        }
    }

    /**
     * Decodes the bytes with ImageIO and re-encodes them as fileType at path. It returns path on
     * success, and null when the buffer is missing, the bytes are not a readable image, or writing
     * throws an IOException.
     */
    private String savePic(Pointer pBuf, int RevLen, String path) {
        BufferedImage bufferedImage = null;
        if (pBuf != null && RevLen > 0) {
            byte[] buf = pBuf.getByteArray(0, RevLen);
            ByteArrayInputStream byteArrInput = new ByteArrayInputStream(buf);
            try {
                bufferedImage = ImageIO.read(byteArrInput);
                // ImageIO.read returns null when no installed reader recognises the bytes.
                if (bufferedImage == null) {
                    return null;
                }
                File file = PathUtil.getFile(path);
                ImageIO.write(bufferedImage, fileType, file);
                return path;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedImage != null) {
                    bufferedImage.flush();
                }
            }
        }
        return null;
    }
}
