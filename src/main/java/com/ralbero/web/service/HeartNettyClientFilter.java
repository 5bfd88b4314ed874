/*
 * Builds the Netty pipeline for one street's PLC client connection: an IdleStateHandler, the
 * protocol decoder fed with PlcService, the encoder, then HeartNettyClientHandler, which sends the
 * heartbeat on idle events and reconnects through NettyClient when the channel closes.
 */
package com.ralbero.web.service;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

public class HeartNettyClientFilter extends ChannelInitializer<SocketChannel> {

	private Integer streetId ;
	
	private SendHeart sendHeart ;
	
	private PlcService plcService ;
	
	private NettyClient nettyClient ;
	
	public HeartNettyClientFilter(Integer streetId, SendHeart sendHeart, PlcService plcService,NettyClient nettyClient) {
		this.streetId = streetId;
		this.sendHeart = sendHeart;
		this.plcService = plcService;
		this.nettyClient=nettyClient ;
	}

	@Override
	protected void initChannel(SocketChannel ch) throws Exception {
		ChannelPipeline ph = ch.pipeline();
		// Only write idleness is watched: after 4 seconds without a write an idle event fires; 0
		// disables the reader and all-idle checks.
		ph.addLast(new IdleStateHandler(0, 4, 0, TimeUnit.SECONDS));
		ph.addLast(new MyProtocolDecoder(this.plcService));
		ph.addLast(new MyProtocolEncoder());
		ph.addLast(new HeartNettyClientHandler(this.streetId, this.sendHeart, this.nettyClient));
	}

}
