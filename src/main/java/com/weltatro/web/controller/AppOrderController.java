package com.weltatro.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.weltatro.system.service.IAppOrderService;

/**
 * 订单: 微信支付通知
 */
@RestController
@RequestMapping("/app/order")
public class AppOrderController
{
    @Autowired
    private IAppOrderService appOrderService;

    @PostMapping("/callBack")
    public void callBack(HttpServletRequest request, HttpServletResponse response)
    {
        appOrderService.callBack(request, response);
    }
}
