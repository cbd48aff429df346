package com.weltatro.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.web.servlet.MockMvc;

import com.weltatro.ServiceTest;
import com.weltatro.common.core.domain.AjaxResult;
import com.weltatro.system.domain.AppOrder;
import com.weltatro.system.domain.vo.CreateOrderReq;
import com.weltatro.system.service.AuthService;
import com.weltatro.system.service.IAppOrderService;

import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.KeyUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONObject;

class AppOrderServiceTest extends ServiceTest
{
    @Autowired
    private IAppOrderService orderService;
    @Autowired
    private AuthService authService;
    @Autowired
    private MockMvc mvc;
    @Value("${wx.pay.api-v3-key}")
    private String apiV3Key;

    private AppOrder create(String uid, String productId)
    {
        CreateOrderReq req = new CreateOrderReq();
        req.setUid(uid);
        req.setProductId(productId);
        return orderService.create(req);
    }

    /** Product ids of the gift orders that a paid order brought, when each is free. */
    private List<String> giftProducts(String paidOrderId)
    {
        AppOrder query = new AppOrder();
        query.setRemark(paidOrderId);
        List<AppOrder> gifts = orderService.selectAppOrderList(query);
        gifts.forEach(gift -> assertEquals(0L, gift.getPrice()));
        return gifts.stream().map(AppOrder::getProductId).sorted().collect(Collectors.toList());
    }

    private int ordersOf(String uid)
    {
        AppOrder query = new AppOrder();
        query.setUid(uid);
        return orderService.selectAppOrderList(query).size();
    }

    @Test
    void managesOrders()
    {
        for (String id : new String[] { "t-o1", "t-o2", "t-o3" })
        {
            AppOrder order = new AppOrder();
            order.setOrderId(id);
            order.setUid("t-u1");
            order.setPayStatus(0);
            orderService.insertAppOrder(order);
        }
        AppOrder order = orderService.selectAppOrderByOrderId("t-o1");
        order.setPayStatus(1);
        orderService.updateAppOrder(order);
        assertEquals(1, orderService.selectAppOrderByOrderId("t-o1").getPayStatus());
        assertEquals(3, ordersOf("t-u1"));
        assertEquals(2, orderService.deleteAppOrderByOrderIds(new String[] { "t-o1", "t-o2" }));
        assertEquals(1, orderService.deleteAppOrderByOrderId("t-o3"));
        assertEquals(0, ordersOf("t-u1"));
    }

    @Test
    void createsOrderWithChannelCallback()
    {
        product("t-p1", "2024005", "4007", 2);
        product("t-p2", "2024005", "4018", 1);
        product("t-p3", "2024005", "9999", 1);
        AppOrder order = create("t-create", "t-p1");
        assertEquals("http://localhost:8080/app/ott/tm/continuous/notify", order.getCallbackUrl());
        AppOrder stored = orderService.selectAppOrderByOrderId(order.getOrderId());
        assertEquals(0, stored.getPayStatus());
        assertEquals(1800L, stored.getPrice());
        assertEquals("http://localhost:8080/app/ott/dangbei/notify", create("t-create", "t-p2").getCallbackUrl());
        assertNull(create("t-create", "t-p3").getCallbackUrl());
        assertNull(create("t-create", "t-none"));
    }

    @Test
    void paysOrderAndGrantsCompanionGroups()
    {
        product("t-p1", "2024005", "t-ch", 1);
        product("t-p2", "2024002", "t-ch", 1);
        product("t-p3", "2024003", "t-ch", 1);
        product("t-p4", "2024003", "t-ch", 2);
        String orderId = create("t-pay", "t-p1").getOrderId();
        assertTrue(authService.getAuthList("t-pay").getAuthList().isEmpty());

        orderService.updateOrder(orderId, "tx-1", "微信");
        assertEquals(1, orderService.selectAppOrderByOrderId(orderId).getPayStatus());
        assertEquals("tx-1", orderService.selectAppOrderByOrderId(orderId).getThirdPartOrderId());
        assertEquals(List.of("t-p2", "t-p3"), giftProducts(orderId));
        List<Object> gids = authService.getAuthList("t-pay").getAuthList().stream().map(a -> a.get("gid")).sorted().collect(Collectors.toList());
        assertEquals(List.of("2024002", "2024003", "2024005"), gids);

        assertEquals("tx-1", orderService.updateOrder(orderId, "tx-2", "微信").getThirdPartOrderId());
        assertEquals(2, giftProducts(orderId).size());
        assertNull(orderService.updateOrder("t-none", "tx-3", "微信"));
    }

    @Test
    void givesVipDays()
    {
        AppOrder order = orderService.giveVipDay("t-gift", "4031", "送7天会员", 7);
        AppOrder stored = orderService.selectAppOrderByOrderId(order.getOrderId());
        assertEquals(1, stored.getPayStatus());
        assertEquals("送7天会员", stored.getRemark());
        assertEquals(7, stored.getAddDays());
        assertEquals(List.of("2024001002", "2024001003"), giftProducts(order.getOrderId()));
        assertEquals(3, authService.getAuthList("t-gift").getAuthList().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void createsWechatPayParameters() throws Exception
    {
        jdbc.update("insert into app_user (uid, wx_open_id) values ('t-wxpay', 't-open1')");
        product("t-p1", "2024005", "t-ch", 1);
        product("t-p2", null, "t-ch", 1);
        CreateOrderReq req = new CreateOrderReq();
        req.setUid("t-wxpay");
        req.setProductId("t-p1");
        Map<String, String> pay = (Map<String, String>) orderService.createOrder(req).get("data");
        assertTrue(pay.get("package").startsWith("prepay_id=wx"));
        String pem = new String(Files.readAllBytes(Paths.get("stubs/apiclient_key.pem")), StandardCharsets.UTF_8);
        byte[] key = Base64.getMimeDecoder().decode(StrUtil.subBetween(pem, "-----BEGIN PRIVATE KEY-----", "-----END PRIVATE KEY-----"));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(KeyUtil.getRSAPublicKey(SecureUtil.generatePrivateKey("RSA", key)));
        signature.update((pay.get("appId") + "\n" + pay.get("timeStamp") + "\n" + pay.get("nonceStr") + "\n" + pay.get("package") + "\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(signature.verify(Base64.getDecoder().decode(pay.get("paySign"))));
        assertEquals(1, ordersOf("t-wxpay"));

        req.setProductId("t-p2");
        assertEquals(500, orderService.createOrder(req).get("code"));
        req.setProductId("t-none");
        assertEquals(500, orderService.createOrder(req).get("code"));
        assertEquals(1, ordersOf("t-wxpay"));
    }

    private String notification(String orderId, String tradeState) throws Exception
    {
        return notification(new JSONObject().set("out_trade_no", orderId).set("transaction_id", "wx-tx").set("trade_state", tradeState).toString());
    }

    private String notification(String plain) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(apiV3Key.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, "0123456789ab".getBytes(StandardCharsets.UTF_8)));
        cipher.updateAAD("transaction".getBytes(StandardCharsets.UTF_8));
        String ciphertext = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        return new JSONObject().set("resource", new JSONObject().set("algorithm", "AEAD_AES_256_GCM").set("ciphertext", ciphertext)
                .set("nonce", "0123456789ab").set("associated_data", "transaction")).toString();
    }

    @Test
    void answersPaymentNotification() throws Exception
    {
        product("t-p1", "2024001", "t-ch", 1);
        String paid = create("t-notify", "t-p1").getOrderId();
        String unpaid = create("t-notify", "t-p1").getOrderId();
        String ok = "{\"code\":\"SUCCESS\",\"message\":\"SUCCESS\"}";
        mvc.perform(post("/app/order/callBack").content(notification(paid, "SUCCESS"))).andExpect(status().isOk()).andExpect(content().json(ok));
        mvc.perform(post("/app/order/callBack").content(notification(unpaid, "NOTPAY"))).andExpect(status().isOk()).andExpect(content().json(ok));
        assertEquals(1, orderService.selectAppOrderByOrderId(paid).getPayStatus());
        assertEquals("wx-tx", orderService.selectAppOrderByOrderId(paid).getThirdPartOrderId());
        assertEquals(0, orderService.selectAppOrderByOrderId(unpaid).getPayStatus());
        mvc.perform(post("/app/order/callBack").content(notification(paid, "SUCCESS").replace("0123456789ab", "ba9876543210")))
                .andExpect(status().isInternalServerError()).andExpect(content().json("{\"code\":\"ERROR\",\"message\":\"签名错误\"}"));
        mvc.perform(post("/app/order/callBack").content(notification("t-none", "SUCCESS"))).andExpect(status().isInternalServerError())
                .andExpect(content().json("{\"code\":\"ERROR\",\"message\":\"处理失败\"}"));
        mvc.perform(post("/app/order/callBack").content(notification("not json"))).andExpect(status().isInternalServerError())
                .andExpect(content().json("{\"code\":\"ERROR\",\"message\":\"处理失败\"}"));
    }

    @Test
    void cancelsContinuousOrder()
    {
        product("t-p1", "2024001", "4007", 2);
        String orderId = create("t-cancel", "t-p1").getOrderId();
        assertEquals(1, orderService.cancelContinuousOrder(orderId));
        assertEquals(2, orderService.selectAppOrderByOrderId(orderId).getPayStatus());
        assertEquals(0, orderService.cancelContinuousOrder("t-none"));
    }
}
