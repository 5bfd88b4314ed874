/*
 * Cuts the incoming TCP stream into 43-byte frames and checks a fixed four-byte header. It then
 * parses a device id, message type, task id, eight shorts, a letter-plus-number code and eight
 * trailing bytes, and dispatches to PlcService by type and code. Heartbeats are only logged, order
 * frames start or stop an order, and action frames pass some codes through OrderAction's per-order
 * counter. Warning frames turn the first set bit of the trailing bytes into a warning number.
 * decode returns null on every path, so all effects are service calls and nothing moves down the
 * pipeline.
 */
package com.ralbero.web.service;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.FixedLengthFrameDecoder;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyProtocolDecoder extends FixedLengthFrameDecoder {

    private static final Logger log = LoggerFactory.getLogger(MyProtocolDecoder.class);

    /**
     * Set once by the constructor; receives every order, action and warning call made below.
     */
    private PlcService plcService;

    //报文总长度：4 + 6 + 2 + 4 + 16 + 8 +  3
    public MyProtocolDecoder(PlcService plcService) {
        // The sum is 43, and the reads below consume exactly 43 bytes, so every field read stays
        // inside one frame slice.
        super(4 + 6 + 2 + 4 + 16 + 8 +  3);
        this.plcService = plcService;
    }

    /**
     * Compared with equals against the two-character type field; a frame whose type matches none
     * of these passes through the header check and logging, then makes no service call.
     */
    private static String HEART = "0A";
    private static String ORDER = "0B";
    private static String ACTION = "0C";
    private static String WARN = "0D";

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        in = (ByteBuf) super.decode(ctx, in);
        if (in == null) {
            return null;
        }
        byte l = in.readByte();//读取开始的标志位
        byte p = in.readByte();
        byte len1 = in.readByte();
        byte len2 = in.readByte();
        // A frame whose first four bytes differ from these values is released and discarded
        // without any service call.
        if (l != 0x4C || p != 0x50 || len1 != 0x04 || len2 != 0x03) {
            in.release();
            return null;
        }
        String plcId = in.readCharSequence(6, Charset.defaultCharset()).toString();
        String type = in.readCharSequence(2, Charset.defaultCharset()).toString();
        int taskId = in.readInt();
        // ByteBuf reads big-endian by default; the eight shorts map in order onto inOut1,
        // leftRight1, column1, row1, inOut2, leftRight2, column2 and row2.
        short short1 = in.readShort();
        short short2 = in.readShort();
        short short3 = in.readShort();
        short short4 = in.readShort();
        short short5 = in.readShort();
        short short6 = in.readShort();
        short short7 = in.readShort();
        short short8 = in.readShort();
        PlcOrderInfo plcOrderInfo = new PlcOrderInfo(plcId, taskId, (int) short1, (int) short2, (int) short3, (int) short4, (int) short5, (int) short6, (int) short7, (int) short8);
        in.readByte();//读取':'
        byte leixing = in.readByte();
        byte w = in.readByte();
        // The letter byte becomes a char and the number byte is appended in decimal, so 'B' then 1
        // gives "B1" and 'D' then 100 gives "D100"; a byte above 127 shows as negative.
        String code = String.valueOf((char) leixing) + w;
        byte b1 = in.readByte();
        byte b2 = in.readByte();
        byte b3 = in.readByte();
        byte b4 = in.readByte();
        byte b5 = in.readByte();
        byte b6 = in.readByte();
        byte b7 = in.readByte();
        byte b8 = in.readByte();
        byte[] bytes = {b1, b2, b3, b4, b5, b6, b7, b8};
        // Built only for the log line; all numbers are joined in decimal with no separators.
        String source = "pl43" + plcId + type + taskId + short1 + short2 + short3 + short4 + short5 + short6 + short7 + short8 + ":" + code + b1 + b2 + b3 + b4 + b5 + b6 + b7 + b8;
        if (!type.equals(HEART)) {
            log.info("plcId:{},原始信号：{}", plcId, source);
        }

        try {
            if (type.equals(HEART)) {
                log.debug("receive  heart plcId:{}", plcId);
            } else if (type.equals(ORDER)) {
                if ("B1".equals(code)) {
                    log.info("order start ,plcId:{},orderInfo:{}", plcId, plcOrderInfo.toString());
                    plcService.orderStart(plcOrderInfo, plcId);
                } else if ("B2".equals(code)) {
                    log.info("order end, plcId:{},orderInfo:{}", plcId, plcOrderInfo.toString());
                    plcService.orderStop(plcId, plcOrderInfo.getOrderNum());
                }
            } else if (type.equals(ACTION)) {
                log.info("action code,{} plcId:{},orderInfo:{}", code, plcId, plcOrderInfo.toString());
                // C1 to C5 carry the order's running count from OrderAction (1, 2, 3, then 4 and
                // reset), C7 goes to its own call, and every other action code is sent with count
                // 1.
                if (code.equals("C1") || code.equals("C2") || code.equals("C3") || code.equals("C4") || code.equals("C5")) {
                    Integer times = OrderAction.put(plcOrderInfo.getOrderNum());
                    plcService.action(plcOrderInfo, plcId, times, code);
                } else if (code.equals("C7")) {
                    plcService.turn360AndC8(plcId);
                } else {
                    plcService.action(plcOrderInfo, plcId, 1, code);
                }
            } else if (type.equals(WARN)) {
                log.info(" warn code:{}", code);
                if ("D0".equals(code)) {
                    log.info("warn start ,plcId:{},warnInfo:b1:{},b2:{},b3:{},b4:{},b5:{},b6:{},b7:{},b8:{}", plcId, b1, b2, b3, b4, b5, b6, b7, b8);
                    // n is the 1-based byte position; the first byte with any bit set decides the
                    // warning and later bytes are ignored. With no bit set anywhere warn stays 0,
                    // so warnStart receives "D0" and no action is sent.
                    int n = 1;
                    int warn = 0;
                    for (byte b : bytes) {
                        warn = warn(b, 8 * n);
                        if (warn > 0) {
                            break;
                        }
                        n++;
                    }
                    plcService.warnStart(plcId, "D" + warn);
                    if (warn > 0) {
                        plcService.action(plcOrderInfo, plcId, 1, "D" + warn);
                    }
                } else if ("D100".equals(code)) {
                    log.info("warn end ,plcId:{}", plcId);
                    plcService.warnStop(plcId);
                }
            }
        } finally {
            // Releases the frame slice from the fixed-length decoder on every path that passed the
            // header check, a failing service call among them.
            in.release();
        }
        return null;
    }

    /**
     * Maps the lowest set bit of b to a number inside its byte's block of eight: the bit string is
     * most-significant first and the last '1' seen wins. For b = 0x04 the string is "00000100",
     * the '1' sits at index 5, and num 8 gives 3; in second position (num 16) it gives 11. Returns
     * 0 when b is zero.
     */
    private Integer warn(byte b, Integer num) {
        // Adding 0x100 forces nine binary digits, and dropping the first keeps exactly eight with
        // leading zeros.
        String tString = Integer.toBinaryString((b & 0xFF) + 0x100).substring(1);
        Integer warn = 0;
        for (int i = 0; i < 8; i++) {
            char item = tString.charAt(i);
            if (String.valueOf(item).equals("1")) {
                warn = num - i;
            }
        }
        return warn;
    }

    /**
     * Prints the eight-digit form that warn scans; for 0x04 this is "00000100".
     */
    public static void main(String[] args) {
        byte tByte = 0x04;
        String tString = Integer.toBinaryString((tByte & 0xFF) + 0x100).substring(1);
        System.out.println(tString);
    }
}
