/*
 * Manages cameras, their IO preset rows and IO configs through MyBatis mappers, handing
 * duplicate-key failures to Assert with a message. New cameras take user, password and port from
 * configuration. ptz allocates the next preset number from the counter stored on the camera row,
 * writes the IO row and that counter, then calls PtzControlModule to set the preset on the device.
 * IO configs can be added, edited, paged, deleted or bulk imported from Excel through
 * IOImportListener.
 */
package com.ralbero.web.service;

import com.alibaba.excel.EasyExcel;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.ralbero.core.util.Assert;
import com.ralbero.web.entity.Camera;
import com.ralbero.web.entity.CameraIO;
import com.ralbero.web.entity.CameraIOConfig;
import com.ralbero.web.lib.PtzControlModule;
import com.ralbero.web.mapper.CameraIOConfigMapper;
import com.ralbero.web.mapper.CameraIOMapper;
import com.ralbero.web.mapper.CameraMapper;
import com.ralbero.web.mapper.StreetMapper;
import com.ralbero.web.pojo.camera.CameraConfigSearchReq;
import com.ralbero.web.pojo.camera.IOImport;
import com.ralbero.web.pojo.street.StreetSearch;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
public class CameraService {

    @Resource
    private CameraMapper cameraMapper;

    @Resource
    private StreetMapper streetMapper;

    @Resource
    private CameraIOMapper ioMapper;

    @Resource
    private CameraIOConfigMapper configMapper;

    @Value("${cameraPassword}")
    private String cameraPassword;

    @Value("${cameraPort}")
    private Integer cameraPort;

    @Value("${cameraUser}")
    private String cameraUser;

    /**
     * Overrides any credentials and port sent by the caller with configured values; a duplicate
     * key on insert is reported as an existing RTSP address. The returned id is read from the
     * entity after insert, so it relies on the mapper filling the generated key.
     */
    public Integer add(Camera camera) {
        camera.setUser(cameraUser);
        camera.setPassword(cameraPassword);
        camera.setPort(cameraPort);
        camera.setUpdateTime(LocalDateTime.now());
        try {
            cameraMapper.insert(camera);
        } catch (DuplicateKeyException e) {
            Assert.isTrue(false, "rtsp地址已存在");
        }
        return camera.getId();
    }

    public void edit(Camera camera) {
        camera.setUpdateTime(LocalDateTime.now());
        // Nulling ptzId keeps updateById, with MyBatis-Plus' default null-skipping update, from
        // overwriting the preset counter that only ptz advances.
        camera.setPtzId(null);
        try {
            cameraMapper.updateById(camera);
        } catch (DuplicateKeyException e) {
            Assert.isTrue(false, "rtsp地址已存在");
        }
    }

    public void del(Integer id) {
        Integer count = streetMapper.checkCamera(id);
        // Deletion is refused while any street references this camera; a null count is treated as
        // zero.
        Assert.isTrue(count == null || count == 0, "球机已被绑定");
        cameraMapper.deleteById(id);
    }

    public PageInfo<Camera> cameras(StreetSearch streetSearch) {
        // PageHelper pages only the next query, so startPage must come directly before
        // selectByMap; the empty map selects every row.
        PageHelper.startPage(streetSearch.getPageNum(), streetSearch.getPageSize());
        List<Camera> cameras = cameraMapper.selectByMap(new HashMap<>(0));
        return new PageInfo<>(cameras);
    }

    public void importExcel(MultipartFile file) throws IOException {
        // Reads the first sheet synchronously, passing each row to a fresh IOImportListener that
        // loads the existing config names when it is built.
        EasyExcel.read(file.getInputStream(), IOImport.class, new IOImportListener(configMapper)).sheet().doRead();
    }

    public Integer addConfig(CameraIOConfig config) {
        config.setUpdateTime(LocalDateTime.now());
        try {
            configMapper.insert(config);
        } catch (DuplicateKeyException e) {
            Assert.isTrue(false, "配置已存在");
        }
        return config.getId();
    }

    public PageInfo<CameraIOConfig> configPageInfo(CameraConfigSearchReq req) {
        PageHelper.startPage(req.getPage(), req.getSize());
        List<CameraIOConfig> configs = configMapper.selectByMap(new HashMap<>(0));
        return new PageInfo<>(configs);
    }

    public void editConfig(CameraIOConfig config) {
        // Name is required on edit, though addConfig does not check it.
        Assert.notNull(config.getName(), "名称不能为空");
        config.setUpdateTime(LocalDateTime.now());
        try {
            configMapper.updateById(config);
        } catch (DuplicateKeyException e) {
            Assert.isTrue(false, "配置已存在");
        }

    }

    public void delConfig(Integer id) {
        configMapper.deleteById(id);
    }

    public List<CameraIO> ioList(Integer cameraId) {
        List<CameraIO> list = ioMapper.cameraIOs(cameraId);
        return list;
    }

    /**
     * synchronized so concurrent calls through this bean cannot read the same counter and hand out
     * the same preset number.
     */
    public synchronized Integer ptz(Integer IOId, Integer cameraId, String name, Integer type, String code) {
        Camera camera = cameraMapper.selectById(cameraId);
        Assert.notNull(camera, "球机不存在");
        // A camera with no stored ptzId counts from 0, so its first preset is 1; with ptzId 7 the
        // new IO gets 8.
        Integer cameraPtzId = camera.getPtzId() == null ? 0 : camera.getPtzId();
        CameraIO cameraIO = null;
        int ptzId = cameraPtzId + 1;
        // IOId null or 0 means create: insert the IO with the new number and store that number
        // back as the camera's counter. Otherwise the existing IO keeps its number, the name and
        // code arguments are ignored and the counter is unchanged.
        if (IOId == null || IOId == 0) {
            cameraIO = new CameraIO();
            cameraIO.setCameraId(cameraId);
            cameraIO.setUpdateTime(LocalDateTime.now());
            cameraIO.setName(name);
            cameraIO.setPtzId(ptzId);
            cameraIO.setCode(code);
            conver(cameraIO, type);
            ioMapper.insert(cameraIO);
            camera.setPtzId(ptzId);
            cameraMapper.updateById(camera);
        } else {
            cameraIO = ioMapper.selectById(IOId);
            Assert.notNull(cameraIO, "IO不存在");
            ptzId = cameraIO.getPtzId();
            cameraIO.setUpdateTime(LocalDateTime.now());
            conver(cameraIO, type);
            ioMapper.updateById(cameraIO);

        }
        // The device preset is set only after the database writes, using the name stored on the IO
        // row.
        PtzControlModule.ptz(ptzId, cameraIO.getName(), cameraId);
        log.info("设置 预置点 球机ID:{},预置点ID:{}", cameraId, ptzId);
        return cameraIO.getId();
    }

    /**
     * Returns the preset number recorded on an IO row, handing a missing row to Assert.
     */
    public Integer getPtzId(Integer ioId) {
        CameraIO cameraIO = ioMapper.selectById(ioId);
        Assert.notNull(cameraIO, "IO配置不存在");
        return cameraIO.getPtzId();
    }

    /**
     * Any type outside 0 to 3 changes nothing; a null type throws NullPointerException when
     * unboxed for comparison.
     */
    private void conver(CameraIO cameraIO, Integer type) {
        //0position1Focus2Multiple3Aperture
        if (type == 0) {
            cameraIO.setPosition("OK");
        } else if (type == 1) {
            cameraIO.setFocusing("OK");
        } else if (type == 2) {
            cameraIO.setMultiple("OK");
        } else if (type == 3) {
            cameraIO.setAperture("OK");
        }

    }

}
