/*
 * Tracks one street's PLC connection in StreetConn and keeps it alive. Activation marks the street
 * connected; closing marks it disconnected and asks NettyClient to reconnect the same street; each
 * idle event writes the shared SendHeart object out through the channel.
 */
package com.ralbero.web.service;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartNettyClientHandler extends ChannelInboundHandlerAdapter {
	
	private final static Logger log = LoggerFactory.getLogger(HeartNettyClientHandler.class);
	private SendHeart heart;
	private Integer streetId;
	private NettyClient nettyClient;

	public HeartNettyClientHandler(Integer streetId, SendHeart heart, NettyClient nettyClient) {
		this.streetId = streetId;
		this.heart = heart;
		this.nettyClient=nettyClient ;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		log.info("streetId:{}连接成功", this.streetId);
		StreetConn.conn(streetId);
		ctx.fireChannelActive();
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		log.info("streetId:{} closed", this.streetId);
		StreetConn.disConn(streetId);
		log.info(" streetId reconnect......");
		this.nettyClient.reconnect(this.streetId);
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object obj) throws Exception {
		if (obj instanceof IdleStateEvent) {
			log.debug("streetId:{}heart", streetId);
			// Writing on the channel starts from the pipeline tail, so the encoder added before
			// this handler processes the heartbeat.
			ctx.channel().writeAndFlush(heart);
		}
	}
}
