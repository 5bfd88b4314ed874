/*
 * Mapper for order rows, looked up by order number or listed as OrderVO by search criteria.
 */
package com.ralbero.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ralbero.web.entity.Order;
import com.ralbero.web.pojo.OrderSearch;
import com.ralbero.web.pojo.OrderVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * <p>
 * 单据表 Mapper 接口
 * </p>
 *
 */
public interface OrderMapper extends BaseMapper<Order> {

    /**
     * Order is an SQL reserved word, hence the backticks.
     */
    @Select("select * from `order` where order_num = #{orderNum} limit 1")
    Order getOneByOrderNum(String orderNum);

    /**
     * Criteria bind under the name req.
     */
    List<OrderVO> list(@Param("req") OrderSearch req);
}
