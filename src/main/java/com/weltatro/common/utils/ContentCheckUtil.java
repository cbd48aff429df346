package com.weltatro.common.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

/**
 * 内容安全检测
 */
@Component
public class ContentCheckUtil
{
    private static String checkUrl;

    @Value("${content.check.url}")
    public void setCheckUrl(String url)
    {
        checkUrl = url;
    }

    /**
     * 检测文本, 通过返回原文, 不通过返回 null
     */
    public static String textCheck(String text, String service)
    {
        JSONObject body = new JSONObject().set("service", service).set("content", text);
        JSONArray labels = JSONUtil.parseObj(HttpUtil.post(checkUrl, body.toString())).getJSONArray("labels");
        return labels == null || labels.isEmpty() ? text : null;
    }
}
