package com.weltatro.system.service;

import com.weltatro.common.core.domain.AjaxResult;
import com.weltatro.system.domain.AppOrder;
import com.weltatro.system.domain.vo.CreateOrderReq;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Order service: local order rows are written only after the remote order service returns an order
 * id, and pay status 0 means unpaid, 1 means paid and 2 means cancelled.
 */
public interface IAppOrderService {

    /**
     * 查询订单
     *
     * @param orderId 订单主键
     * @return 订单
     */
    public AppOrder selectAppOrderByOrderId(String orderId);

    /**
     * 查询订单列表
     *
     * @param appOrder 订单
     * @return 订单集合
     */
    public List<AppOrder> selectAppOrderList(AppOrder appOrder);

    /**
     * 新增订单
     *
     * @param appOrder 订单
     * @return 结果
     */
    public int insertAppOrder(AppOrder appOrder);

    /**
     * 修改订单
     *
     * @param appOrder 订单
     * @return 结果
     */
    public int updateAppOrder(AppOrder appOrder);

    /**
     * 批量删除订单
     *
     * @param orderIds 需要删除的订单主键集合
     * @return 结果
     */
    public int deleteAppOrderByOrderIds(String[] orderIds);

    /**
     * 删除订单信息
     *
     * @param orderId 订单主键
     * @return 结果
     */
    public int deleteAppOrderByOrderId(String orderId);

    /**
     * 创建订单
     */
    AppOrder create(CreateOrderReq createOrderReq);

    /**
     * 更新订单
     */
    AppOrder updateOrder(String orderId, String thirdPartOrderId, String remark);

    /**
     * 赠送会员天数
     */
    AppOrder giveVipDay(String uid, String channelCode, String title, Integer day);

    /**
     * 创建订单
     */
    AjaxResult createOrder(CreateOrderReq createOrderReq) throws Exception;

    /**
     * Handles the payment notify request and always writes a JSON body with code and message; an
     * empty decrypted body gets status 500.
     */
    void callBack(HttpServletRequest request, HttpServletResponse response);

    /**
     * 取消连续包月订单
     */
    int cancelContinuousOrder(String eOrderNo);
}
