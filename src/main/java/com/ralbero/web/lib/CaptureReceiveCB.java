/*
 * Receives snapshot data from the SDK and hands it to a CaptureRunnable on a static thread pool,
 * so the native callback returns quickly. The image bytes are copied into JNA Memory first,
 * because the worker runs after this callback has returned.
 */
package com.ralbero.web.lib;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.ralbero.web.mapper.OrderMapper;
import com.ralbero.web.mapper.StockMapper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 当SDK调用CLIENT_CaptureSnapImage抓图请求以订阅方式发送数据给用户时调用该回调函数
 不建议在回调函数里写耗时操作，尽快将数据保存并传递到其他线程操作
 */
@Component
public class CaptureReceiveCB implements NetSDKLib.fSnapRev {

    private static final Logger log = LoggerFactory.getLogger(CaptureReceiveCB.class);

    @Resource
    private OrderMapper orderMapper;

    @Value("${mediaPath}")
    private String mediaPath;

    private static String fileType = "jpg";

    @Resource
    private StockMapper stockMapper;

    /**
     * With a core size of 1 and a queue holding 10000000 tasks, the pool only adds threads beyond
     * the first once the queue is full. When all 10 threads are busy and the queue is full,
     * execute throws RejectedExecutionException. Extra threads exit after 200 ms idle.
     */
    private static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 10,
            200, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue(10000000));

    @Override
    public void invoke(NetSDKLib.LLong lLoginID, Pointer pBuf, int RevLen, int EncodeType, int CmdSerial, Pointer dwUser) {
        // pBuf is the SDK's until this returns, so the worker gets a copy.
        Memory buf = null;
        // A null buffer or a zero or negative length leaves buf null; the task still runs, but
        // savePic then returns null and nothing is stored.
        if (pBuf != null && RevLen > 0) {
            buf = new Memory(RevLen);
            buf.write(0, pBuf.getByteArray(0, RevLen), 0, RevLen);
        }
        // The SDK command serial ties this snapshot to the OrderInfo stored in OrderCmdSerial when
        // the capture was requested.
        CaptureRunnable captureRunnable = new CaptureRunnable(CmdSerial, fileType, RevLen, mediaPath, buf, orderMapper, stockMapper);
        threadPoolExecutor.execute(captureRunnable);
    }
}
