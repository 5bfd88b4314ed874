package com.ralbero.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ralbero.web.entity.StockLog;

/**
 * <p>
 * 出入库日志 Mapper 接口
 * </p>
 *
 */
public interface StockLogMapper extends BaseMapper<StockLog> {

}
