package com.weltatro.common.core.domain;

import java.util.HashMap;

/**
 * 操作消息提醒: code, msg and, when there is one, data
 */
public class AjaxResult extends HashMap<String, Object>
{
    public AjaxResult(int code, String msg, Object data)
    {
        put("code", code);
        put("msg", msg);
        if (data != null)
        {
            put("data", data);
        }
    }

    public static AjaxResult success()
    {
        return success(null);
    }

    public static AjaxResult success(Object data)
    {
        return new AjaxResult(200, "操作成功", data);
    }

    public static AjaxResult error()
    {
        return new AjaxResult(500, "操作失败", null);
    }

    public static AjaxResult warn(String msg)
    {
        return new AjaxResult(601, msg, null);
    }
}
