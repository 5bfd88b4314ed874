/*
 * Manages street records and their link to PLC connections. add and edit first pass the street
 * through check, which keeps only the shelf ids that fit each side's single or double type. They
 * then write the street and turn a duplicate key into the PLC ID error. add also registers a
 * disconnected entry in StreetConn and opens a client connection on a separate thread. del removes
 * both the record and the StreetConn entry, and the read methods return one street or a PageHelper
 * page of StreetVO.
 */
package com.ralbero.web.service;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.ralbero.core.util.Assert;
import com.ralbero.web.entity.Street;
import com.ralbero.web.mapper.StreetMapper;
import com.ralbero.web.pojo.street.StreetSearch;
import com.ralbero.web.pojo.street.StreetType;
import com.ralbero.web.pojo.street.StreetVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StreetService {
    private static final Logger log = LoggerFactory.getLogger(StreetService.class);

    @Resource
    private StreetMapper streetMapper;
    @Resource
    private NettyClient nettyClient;

    @Transactional(rollbackFor = Exception.class)
    public Integer add(Street street) {
        check(street);
        street.setCreateTime(LocalDateTime.now());
        street.setUpdateTime(LocalDateTime.now());
        try {
            streetMapper.insert(street);
        } catch (DuplicateKeyException e) {
            Assert.isTrue(false, "PLC ID已存在");
        }
        // This runs after insert so the generated id is set on the street; the connection status
        // starts as disconnected.
        StreetConn.init(street.getId(), street.getPlcId());
        // The client connection is made on a new thread so add returns without waiting for it; an
        // interrupt there is only logged.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    nettyClient.createClient(street);
                } catch (InterruptedException e) {
                    log.error("新增巷道，连接异常");
                }
            }
        });
        thread.start();
        return street.getId();
    }

    public Street getStreetByPlcId(String plcId) {
        Street street = streetMapper.getStreetByPlcId(plcId);
        // A missing street is logged, and null is returned to the caller.
        if (street == null) {
            log.error("巷道不存在plcId:{}", plcId);
        }
        return street;
    }

    @Transactional(rollbackFor = Exception.class)
    public void del(Integer id) {
        streetMapper.deleteById(id);
        StreetConn.del(id);
    }

    /**
     * 巷道类型
     *
     * @param street
     * @return
     */
    public List<String> check(Street street) {
        // Example: left SINGLE and right DOUBLE gives [leftShelveId, rightInsideShelveId,
        // rightOutsideShelveId] and nulls the left inside and outside ids and the right single id
        // on the passed street; a type matching neither adds nothing for that side.
        List<String> shelves = new ArrayList<>();
        if (StreetType.SINGLE.getType().equals(street.getLeftType())) {
            street.setLeftInsideShelveId(null);
            street.setLeftOutsideShelveId(null);
            shelves.add(street.getLeftShelveId());
        }
        if (StreetType.SINGLE.getType().equals(street.getRightType())) {
            street.setRightInsideShelveId(null);
            street.setRightOutsideShelveId(null);
            shelves.add(street.getRightShelveId());
        }
        // Single checks run before double ones, so with both sides double the order is left
        // inside, left outside, right inside, right outside.
        if (StreetType.DOUBLE.getType().equals(street.getLeftType())) {
            street.setLeftShelveId(null);
            shelves.add(street.getLeftInsideShelveId());
            shelves.add(street.getLeftOutsideShelveId());
        }
        if (StreetType.DOUBLE.getType().equals(street.getRightType())) {
            street.setRightShelveId(null);
            shelves.add(street.getRightInsideShelveId());
            shelves.add(street.getRightOutsideShelveId());
        }
        return shelves;
    }

    /**
     * 修改巷道
     *
     * @param street
     */
    @Transactional(rollbackFor = Exception.class)
    public void edit(Street street) {
        check(street);
        street.setUpdateTime(LocalDateTime.now());
        try {
            streetMapper.updateById(street);
        } catch (DuplicateKeyException e) {
            Assert.isTrue(false, "PLC ID已存在");
        }
    }

    public Street streetById(Integer id) {
        return streetMapper.selectById(id);
    }

    public PageInfo<StreetVO> page(StreetSearch search) {
        // This must directly precede the mapper call, which is the query PageHelper limits.
        PageHelper.startPage(search.getPageNum(), search.getPageSize());
        List<StreetVO> streetVOS = streetMapper.list();
        return new PageInfo<>(streetVOS);
    }
}
