/*
 * Runs once after Spring Boot startup. Cameras are logged in on a separate thread, with successful
 * logins registered in CameraConnMap, while the calling thread registers each street in StreetConn
 * and creates its PLC client through NettyClient. A failed PLC connection is logged and the loop
 * continues with the next street.
 */
package com.ralbero.web.service;

import com.ralbero.web.entity.Camera;
import com.ralbero.web.entity.Street;
import com.ralbero.web.lib.CameraConnMap;
import com.ralbero.web.lib.LoginModule;
import com.ralbero.web.lib.NetSDKLib;
import com.ralbero.web.mapper.CameraMapper;
import com.ralbero.web.mapper.StreetMapper;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class InitService implements ApplicationRunner {
	
	private final static Logger log = LoggerFactory.getLogger(InitService.class);

	@Resource
	private CameraMapper cameraMapper;

	@Resource
	private StreetMapper streetMapper;

	@Resource
	private NettyClient nettyClient;
	
	public static Integer cameraNum ;

	@Override
	public void run(ApplicationArguments args) throws Exception {
//		camera 登录
		List<Camera> cameras = this.cameraMapper.selectByMap(new HashMap<>(0));
		// Camera logins run on their own thread, so PLC client creation below does not wait for
		// them.
		loginThread loginThread1 = new loginThread(cameras);
		loginThread1.start();
//		plc 连接
		List<Street> streets = this.streetMapper.selectByMap(new HashMap<>(0));
		// cameraNum is static and set to 1 when a street has exactly one of its two camera ids;
		// nothing here resets it, so it stays null when no street qualifies.
		streets.forEach(s -> {
			if((s.getCamera1Id() != null ) && (s.getCamera2Id() ==null) )
				cameraNum = 1 ;
			if((s.getCamera2Id() != null ) && (s.getCamera1Id() == null) )
				cameraNum = 1 ;
			StreetConn.init(s.getId(), s.getPlcId());
			try {
				this.nettyClient.createClient(s);
			} catch (Exception e) {
				log.error("streetId:{}：初始plc连接失败,url:{},port:{}", s.getId(), s.getPlcIp(), s.getPlcPort());
			}

		});

	}

	class loginThread extends Thread {
		List<Camera> cameras;

		public loginThread(List<Camera> cameras) {
			this.cameras = cameras;
		}

		@Override
		public void run() {
			this.cameras.forEach(camera -> {
				NetSDKLib.LLong lLong = LoginModule.login(camera.getIp(), camera.getPort(), camera.getUser(),
						camera.getPassword(), camera.getId());

				// A login handle of zero or below counts as failure and is not stored in
				// CameraConnMap.
				if (lLong.longValue() <= 0) {
					log.error("初始相机 登录失败：cameraId{}", camera.getId());
				} else {
					CameraConnMap.conn(camera.getId(), lLong);
					log.info("初始相机登录成功 cameraId:{},loginId:{}", camera.getId(), lLong.longValue());
				}
			});
		}

	}

}
