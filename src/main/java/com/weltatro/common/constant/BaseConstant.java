package com.weltatro.common.constant;

/**
 * 渠道常量
 */
public class BaseConstant
{
    /** 极合渠道 */
    public static final String KLXT_Jihe_CHANNEL_CODE = "4031";

    /** 斯米尼渠道 */
    public static final String KLXT_Simini_CHANNEL_CODE = "4032";
}
