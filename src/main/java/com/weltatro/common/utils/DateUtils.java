package com.weltatro.common.utils;

import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtils
{
    public static Date getNowDate()
    {
        return new Date();
    }
}
