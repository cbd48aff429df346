package com.weltatro.system.mapper;

import java.util.List;

import com.weltatro.system.domain.AppOrder;

/**
 * 订单Mapper接口
 */
public interface AppOrderMapper
{
    public AppOrder selectAppOrderByOrderId(String orderId);
    public List<AppOrder> selectAppOrderList(AppOrder appOrder);
    public int insertAppOrder(AppOrder appOrder);
    public int updateAppOrder(AppOrder appOrder);
    public int deleteAppOrderByOrderIds(String[] orderIds);
    public int deleteAppOrderByOrderId(String orderId);
}
