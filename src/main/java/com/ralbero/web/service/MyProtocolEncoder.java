/*
 * Writes an outbound SendHeart into a ByteBuf in a fixed field order that mirrors the decoder's
 * read order: four single bytes, two byte arrays, a big-endian int, a run of shorts, three single
 * bytes and a trailing byte array.
 */
package com.ralbero.web.service;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class MyProtocolEncoder extends MessageToByteEncoder<SendHeart> {
    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, SendHeart msg, ByteBuf out) throws Exception {
        // A null message fails the write instead of emitting a partial frame.
        if (msg == null) {
            throw new Exception("msg is null");
        }
        out.writeByte(msg.getL());
        out.writeByte(msg.getP());
        out.writeByte(msg.getLength01());
        out.writeByte(msg.getLength02());
        out.writeBytes(msg.getPlcId());
        out.writeBytes(msg.getType());
        out.writeInt(msg.getId());
        for (short s: msg.getIds()) {
        	out.writeShort(s);
        }
    	out.writeByte(msg.getMaohao());
        out.writeByte(msg.getH());
        out.writeByte(msg.getQ());
        out.writeBytes(msg.getEmp());
    }
}
