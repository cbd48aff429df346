package com.weltatro.system.domain;

import com.weltatro.common.core.domain.BaseEntity;

import lombok.Data;

/**
 * 订单 app_order, callbackUrl 不入库
 */
@Data
public class AppOrder extends BaseEntity
{
    private String orderId;
    private String uid;
    private String productId;
    private String channel;
    private String title;
    private Integer payStatus;
    private Integer payType;
    private Integer addDays;
    private Long price;
    private String status;
    private String thirdPartOrderId;
    private String callbackUrl;
}
