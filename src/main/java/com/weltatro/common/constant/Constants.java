package com.weltatro.common.constant;

/**
 * 通用常量
 */
public class Constants
{
    /** 远程订单服务的业务编码 */
    public static final String BIZ_CODE = "weltatro";

    /** 会员订单类型 */
    public static final String ORDER_TYPE = "vip";
}
