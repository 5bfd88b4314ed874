/*
 * Opens a TCP connection to a street's PLC and retries it on request. createClient builds a
 * Bootstrap on one static NIO event loop group, installs a HeartNettyClientFilter holding the
 * street id, a SendHeart for the street's PLC id, the PlcService and this client, then blocks
 * until the connect finishes. reconnect reloads the street by id and calls createClient up to
 * RECONNECT_NUM times, stopping at the first call that does not throw.
 */
package com.ralbero.web.service;

import com.ralbero.web.entity.Street;
import com.ralbero.web.mapper.StreetMapper;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class NettyClient {

    private static final Logger log = LoggerFactory.getLogger(NettyClient.class);

    /**
     * Static, so every Bootstrap built by any instance shares these threads.
     */
    private static EventLoopGroup group = new NioEventLoopGroup();

    @Resource
    private PlcService plcService;

    @Resource
    private StreetMapper streetMapper;

    private static int RECONNECT_NUM = 5;

    public void createClient(Street street) throws InterruptedException {
        // A street without an address or port returns quietly without opening anything.
        if (StringUtils.isEmpty(street.getPlcIp()) || street.getPlcPort() == null) {
            return;
        }
        Bootstrap client = new Bootstrap();
        client.group(group);
        client.channel(NioSocketChannel.class);
        SendHeart sendHeart = new SendHeart(street.getPlcId());
        client.handler(new HeartNettyClientFilter(street.getId(), sendHeart, plcService, this));
        // sync() makes a failed connect throw here, which reconnect counts as one failed attempt;
        // the returned channel is not kept.
        client.connect(street.getPlcIp(), street.getPlcPort()).sync().channel();
    }

    public void reconnect(Integer streetId) {
        Boolean isConnected = false;
        int num = 0;
        Street street = streetMapper.selectById(streetId);
        if (street == null) {
            log.error("reconnect ,street is null ,id:{}", streetId);
            return;
        }
        // Attempts run back to back with no delay; after five failures num is 5, and the error log
        // reports that value.
        while (num < RECONNECT_NUM && !isConnected) {
            try {
                createClient(street);
            } catch (Exception e) {
                log.error("reconnect error num:{}", num);
                num++;
                continue;
            }
            isConnected = true;
        }
        if (isConnected) {
            log.info("plc reconnect success");
        } else {
            log.error("plc reconnect error .streetId:{},reconnect num:{},name:{},ip:{},port:{}", streetId, num, street.getName(), street.getPlcIp(), street.getPlcPort());
        }
    }
}
