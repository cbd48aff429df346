package com.weltatro.common.utils;

import java.util.List;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.weltatro.common.core.page.TableDataInfo;

import cn.hutool.core.convert.Convert;

/**
 * 分页工具类
 */
public class PageUtils
{
    /**
     * 按当前请求的 pageNum 和 pageSize 开始分页
     */
    public static void startPage()
    {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (attributes != null)
        {
            Integer pageNum = Convert.toInt(attributes.getRequest().getParameter("pageNum"));
            Integer pageSize = Convert.toInt(attributes.getRequest().getParameter("pageSize"));
            if (pageNum != null && pageSize != null)
            {
                PageHelper.startPage(pageNum, pageSize);
            }
        }
    }

    /**
     * 响应请求分页数据
     */
    public static TableDataInfo getDataTable(List<?> list)
    {
        TableDataInfo rspData = new TableDataInfo();
        rspData.setCode(200);
        rspData.setMsg("查询成功");
        rspData.setRows(list);
        rspData.setTotal(new PageInfo<>(list).getTotal());
        return rspData;
    }
}
