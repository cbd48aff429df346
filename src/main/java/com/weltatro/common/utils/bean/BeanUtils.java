package com.weltatro.common.utils.bean;

/**
 * Bean 工具类
 */
public class BeanUtils extends org.springframework.beans.BeanUtils
{
    /** 复制 src 的属性到 dest */
    public static void copyBeanProp(Object dest, Object src)
    {
        copyProperties(src, dest);
    }
}
