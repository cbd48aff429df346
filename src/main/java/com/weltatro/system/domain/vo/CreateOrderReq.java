package com.weltatro.system.domain.vo;

import lombok.Data;

/**
 * 创建订单请求
 */
@Data
public class CreateOrderReq
{
    private String uid;
    private String productId;
}
