/*
 * Keeps each order in two places, a record created through OrderRepo and a row in the local app
 * order table, and keeps them in step. getOrderId always creates the remote record first, and the
 * id it returns becomes the local key that addOrder inserts, so a remote failure leaves no local
 * row. create and createOrder open unpaid orders priced from the product. callBack turns a WeChat
 * Pay notification into updateOrder, which marks both records paid and, for a product in group
 * 2024005, opens zero-price orders in groups 2024002 and 2024003. giveVipDay issues that same set
 * of orders without any payment.
 */
package com.weltatro.system.service.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.servlet.ServletUtil;
import cn.hutool.http.ContentType;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.weltatro.common.constant.Constants;
import com.weltatro.common.core.domain.AjaxResult;
import com.weltatro.common.core.domain.iaas.ApiResult;
import com.weltatro.common.repo.OrderRepo;
import com.weltatro.common.utils.DateUtils;
import com.weltatro.common.utils.V3PayUtil;
import com.weltatro.system.domain.AppOrder;
import com.weltatro.system.domain.AppProduct;
import com.weltatro.system.domain.AppUser;
import com.weltatro.system.domain.vo.CreateOrderReq;
import com.weltatro.system.mapper.AppOrderMapper;
import com.weltatro.system.mapper.AppProductMapper;
import com.weltatro.system.mapper.AppUserMapper;
import com.weltatro.system.service.IAppOrderService;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 订单Service业务层处理
 *
 */
@Service
public class AppOrderServiceImpl implements IAppOrderService
{

    private static final Logger log = LoggerFactory.getLogger(AppOrderServiceImpl.class);

    /**
     * Notify URL that createOrder hands to V3PayUtil when it builds the JSAPI payment parameters.
     */
    @Value("${wx.pay.notify.url}")
    private String wxNotifyUrl;

    /**
     * The four ott notify URLs are used only by create: the tm pair for channel 4007, the dangbei
     * pair for channels 4017 to 4020, and the continuous variant of each when the product's
     * payType is 2.
     */
    @Value("${ott.tm.notify}")
    private String tmPayNotify;
    @Value("${ott.tm.continuous.notify}")
    private String tmPayContinuousNotify;
    @Value("${ott.dangbei.notify}")
    private String dangbeiPayNotify;
    @Value("${ott.dangbei.continuous.notify}")
    private String dangbeiPayContinuousNotify;


    @Autowired
    private AppOrderMapper appOrderMapper;
    @Autowired
    private AppProductMapper appProductMapper;
    @Autowired
    private OrderRepo orderRepo;
    @Autowired
    private AppUserMapper appUserMapper;
    /**
     * 查询订单
     *
     * @param orderId 订单主键
     * @return 订单
     */
    @Override
    public AppOrder selectAppOrderByOrderId(String orderId)
    {
        return appOrderMapper.selectAppOrderByOrderId(orderId);
    }

    /**
     * 查询订单列表
     *
     * @param appOrder 订单
     * @return 订单
     */
    @Override
    public List<AppOrder> selectAppOrderList(AppOrder appOrder)
    {
        return appOrderMapper.selectAppOrderList(appOrder);
    }

    /**
     * 新增订单
     *
     * @param appOrder 订单
     * @return 结果
     */
    @Override
    public int insertAppOrder(AppOrder appOrder)
    {
        // Only the creation time is stamped here; every other field, including status and
        // payStatus, comes from the caller as given.
        appOrder.setCreateTime(DateUtils.getNowDate());
        return appOrderMapper.insertAppOrder(appOrder);
    }

    /**
     * 修改订单
     *
     * @param appOrder 订单
     * @return 结果
     */
    @Override
    public int updateAppOrder(AppOrder appOrder)
    {
        appOrder.setUpdateTime(DateUtils.getNowDate());
        return appOrderMapper.updateAppOrder(appOrder);
    }

    /**
     * 批量删除订单
     *
     * @param orderIds 需要删除的订单主键
     * @return 结果
     */
    @Override
    public int deleteAppOrderByOrderIds(String[] orderIds)
    {
        return appOrderMapper.deleteAppOrderByOrderIds(orderIds);
    }

    /**
     * 删除订单信息
     *
     * @param orderId 订单主键
     * @return 结果
     */
    @Override
    public int deleteAppOrderByOrderId(String orderId)
    {
        return appOrderMapper.deleteAppOrderByOrderId(orderId);
    }

    /**
     * 创建订单
     */
    @Override
    public AppOrder create(CreateOrderReq createOrderReq) {
        String productId = createOrderReq.getProductId();
        // An unknown product id returns null before anything is created remotely or locally; a
        // failed remote create also returns null, so callers cannot tell the two cases apart.
        AppProduct appProduct = appProductMapper.selectAppProductById(productId);
        if(Objects.isNull(appProduct)) {
            return null;
        }
        String orderId = getOrderId(createOrderReq.getUid(), appProduct, appProduct.getPrice(), "0");
        if (!Objects.isNull(orderId)) {
            // The local row starts at payStatus 0 with the full product price, and its status "0"
            // matches the status sent to the remote record.
            AppOrder appOrder = addOrder(appProduct, orderId, createOrderReq.getUid(), appProduct.getPrice(), "0", 0, null);
            // The callback URL is set after the row was inserted, so it reaches the caller only on
            // the returned object; channels other than the five listed get none.
            String channel = appProduct.getChannel();
            if (channel.equals("4007")) {
                if (appProduct.getPayType() == 2) {
                    appOrder.setCallbackUrl(tmPayContinuousNotify);
                } else {
                    appOrder.setCallbackUrl(tmPayNotify);
                }
            } else if (channel.equals("4017") || channel.equals("4018") || channel.equals("4019") || channel.equals("4020")) {
                if (appProduct.getPayType() == 2) {
                    appOrder.setCallbackUrl(dangbeiPayContinuousNotify);
                } else {
                    appOrder.setCallbackUrl(dangbeiPayNotify);
                }
            }
            return appOrder;
        }
        return null;
    }

    /**
     * 更新订单
     */
    @Override
    public AppOrder updateOrder(String orderId, String thirdPartOrderId, String remark) {
        // Unknown order ids return null. A row already at payStatus 1 is returned unchanged, so a
        // repeated notification neither calls the remote update again nor issues the extra group
        // orders a second time.
        AppOrder orderInfo = appOrderMapper.selectAppOrderByOrderId(orderId);
        if(Objects.isNull(orderInfo)) {
            return null;
        }

        //如果已支付成功, 直接返回
        if(orderInfo.getPayStatus() == 1) {
            return orderInfo;
        }

        // The remote record is updated first; only when it reports success are the local fields
        // written, and a failure returns null, which callBack turns into an error reply.
        ApiResult apiResult = orderRepo.update(orderId, thirdPartOrderId);
        if(apiResult.getSuccess()) {
            orderInfo.setPayStatus(1);
            orderInfo.setThirdPartOrderId(thirdPartOrderId);
            orderInfo.setRemark(remark);
            orderInfo.setUpdateTime(new Date());
            appOrderMapper.updateAppOrder(orderInfo);


            // The product is read again by id; a deleted product, or one with no gid, grants nothing more.
            AppProduct appProduct = appProductMapper.selectAppProductById(orderInfo.getProductId());
            //如果支付的是2024005分组的产品，补发同渠道2024002和2024003分组的产品
            if(!Objects.isNull(appProduct) && "2024005".equals(appProduct.getGid())) {
                //补发2024002分组产品
                AppProduct appProduct1 = new AppProduct();
                appProduct1.setChannel(appProduct.getChannel());
                appProduct1.setPayType(appProduct.getPayType());
                appProduct1.setGid("2024002");
                // Products are matched by channel, payType and group; when several match, only the
                // first one returned is used, and when none match, this group is skipped without
                // error.
                List<AppProduct> appProducts = appProductMapper.selectAppProductList(appProduct1);
                if (!CollectionUtils.isEmpty(appProducts)) {
                    AppProduct appProduct3 = appProducts.get(0);
                    // Extra orders carry price 0, remote status "2", local status "1" and
                    // payStatus 0, and they take the paid order's id as remark, which links them
                    // back to it.
                    String orderId1 = getOrderId(orderInfo.getUid(), appProduct3, 0L, "2");
                    if (!Objects.isNull(orderId1)) {
                        addOrder(appProduct3, orderId1, orderInfo.getUid(), 0L, "1", 0, orderId);
                    }
                }

                //补发2024003分组产品
                AppProduct appProduct2 = new AppProduct();
                appProduct2.setChannel(appProduct.getChannel());
                appProduct2.setPayType(appProduct.getPayType());
                appProduct2.setGid("2024003");
                // Same lookup for the second group; each group is handled on its own, so a missing
                // product or a failed remote create in one does not stop the other.
                List<AppProduct> appProducts1 = appProductMapper.selectAppProductList(appProduct2);
                if (!CollectionUtils.isEmpty(appProducts1)) {
                    AppProduct appProduct3 = appProducts1.get(0);
                    String orderId1 = getOrderId(orderInfo.getUid(), appProduct3, 0L, "2");
                    if (!Objects.isNull(orderId1)) {
                        addOrder(appProduct3, orderId1, orderInfo.getUid(), 0L, "1", 0, orderId);
                    }
                }
            }

            return orderInfo;
        }

        return null;
    }

    /**
     * 赠送会员天数
     */
    @Override
    public AppOrder giveVipDay(String uid, String channelCode, String title, Integer day) {
        // The products are built in memory rather than read from the product table, so the granted
        // days come from day and the channel from channelCode, and these id values go straight
        // into the remote and local records.
        AppProduct appProduct = new AppProduct();
        appProduct.setId("1011");
        appProduct.setName(title);
        appProduct.setGid("2024005");
        appProduct.setDays(day);
        appProduct.setChannel(channelCode);
        appProduct.setPayType(3);
        // The main remote record is created first because its id is needed as the remark of the
        // two companion orders; if it fails, nothing is created and null is returned.
        String orderId = getOrderId(uid, appProduct, 0l, "2");
        if (!Objects.isNull(orderId)) {
            AppProduct appProduct1 = new AppProduct();
            appProduct1.setId("2024001002");
            appProduct1.setChannel(appProduct.getChannel());
            appProduct1.setPayType(appProduct.getPayType());
            appProduct1.setGid("2024002");
            appProduct1.setName(title);
            appProduct1.setDays(day);
            String orderId1 = getOrderId(uid, appProduct1, 0l, "2");
            if (!Objects.isNull(orderId1)) {
                addOrder(appProduct1, orderId1, uid, 0l, "1", 0, orderId);
            }

            AppProduct appProduct2 = new AppProduct();
            appProduct2.setId("2024001003");
            appProduct2.setChannel(appProduct.getChannel());
            appProduct2.setPayType(appProduct.getPayType());
            appProduct2.setGid("2024003");
            appProduct2.setName(title);
            appProduct2.setDays(day);
            String orderId2 = getOrderId(uid, appProduct2, 0l, "2");
            if (!Objects.isNull(orderId2)) {
                addOrder(appProduct2, orderId2, uid, 0l, "1", 0, orderId);
            }

            // The main local row is inserted last, already at payStatus 1 with the title as
            // remark, while the companion rows stay at payStatus 0.
            return addOrder(appProduct, orderId, uid, 0l, "0", 1, title);
        }

        return null;
    }

    /**
     * 创建订单
     */
    @Override
    public AjaxResult createOrder(CreateOrderReq createOrderReq) throws Exception {
        // Both the product and the user must exist; if either is missing, a plain error result is
        // returned and nothing is created.
        AppProduct appProduct = appProductMapper.selectAppProductById(createOrderReq.getProductId());
        AppUser appUser = appUserMapper.selectAppUserByUid(createOrderReq.getUid());
        if (!Objects.isNull(appProduct) && !Objects.isNull(appUser)) {
            String orderId = getOrderId(createOrderReq.getUid(), appProduct, appProduct.getPrice(), "0");
            if (Objects.isNull(orderId)) {
                return AjaxResult.error();
            }
            addOrder(appProduct, orderId, appUser.getUid(), appProduct.getPrice(), "0", 0, null);
            // Payment parameters are built only after the local row is inserted, so updateOrder
            // can look up the out_trade_no that later arrives in the notification.
            Map<String, String> map = V3PayUtil.getJsapiPayParams(appProduct.getName(), appUser.getWxOpenId(), orderId, appProduct.getPrice(), wxNotifyUrl);
            return AjaxResult.success(map);
        }
        return AjaxResult.error();
    }

    /**
     * 微信回调
     */
    @Override
    public void callBack(HttpServletRequest request, HttpServletResponse response) {
        log.info("收到微信支付回调");
        Map<String, String> map = new HashMap<>(12);
        try {
            // An empty plaintext is answered with 500 and a signature error message; any non-empty
            // result is parsed as the JSON notification body.
            String plainText = V3PayUtil.getCallBackResult(request);
            log.info("支付通知明文 {}", plainText);

            if (StrUtil.isNotEmpty(plainText)) {
                JSONObject jsonObject = JSONUtil.parseObj(plainText);
                String outTradeNo = jsonObject.getStr("out_trade_no");
                String transactionId = jsonObject.getStr("transaction_id");
                String tradeState = jsonObject.getStr("trade_state");
                // Only trade_state SUCCESS updates the order; when that update fails the notification is
                // answered with an error below so that it is resent.
                if ("SUCCESS".equals(tradeState)) {
                    if (Objects.isNull(updateOrder(outTradeNo, transactionId, "微信"))) {
                        throw new IllegalStateException("订单更新失败: " + outTradeNo);
                    }
                }
                //成功应答，返回200
                response.setStatus(200);
                // Trade states other than SUCCESS are still acknowledged with 200 and leave the
                // order untouched.
                map.put("code", "SUCCESS");
                map.put("message", "SUCCESS");
            } else {
                response.setStatus(500);
                map.put("code", "ERROR");
                map.put("message", "签名错误");
            }

            response.setHeader("Content-type", ContentType.JSON.toString());
            response.getOutputStream().write(JSONUtil.toJsonStr(map).getBytes(StandardCharsets.UTF_8));
            response.flushBuffer();
        } catch (Exception e) {
            // Any exception, including a failed order update or a parse error, ends in a 500
            // reply; the code and message keys overwrite whatever the success path had already put
            // into the shared map.
            e.printStackTrace();
            response.setStatus(500);
            map.put("code", "ERROR");
            map.put("message", "处理失败");
            ServletUtil.write(response, JSONUtil.toJsonStr(map), ContentType.build(ContentType.JSON, StandardCharsets.UTF_8));
        }
    }

    /**
     * 取消连续包月订单
     */
    @Override
    public int cancelContinuousOrder(String eOrderNo) {
        // An unknown order id returns 0; otherwise payStatus becomes 2 and 1 is returned whatever
        // the mapper reports, without contacting OrderRepo.
        AppOrder continuousOrder = appOrderMapper.selectAppOrderByOrderId(eOrderNo);
        if(Objects.isNull(continuousOrder)) {
            return 0;
        }

        continuousOrder.setPayStatus(2);
        continuousOrder.setUpdateTime(new Date());
        appOrderMapper.updateAppOrder(continuousOrder);
        return 1;
    }

    /**
     * Creates the remote order and returns its id, or null when OrderRepo reports failure. The
     * request carries a one-element authList built from the same product, and the product's
     * channel is sent both as dist and as the second argument of create. On success the data is
     * read as a map, and its id entry is converted to a string.
     */
    private String getOrderId(String uid, AppProduct appProduct, Long price, String status) {
        Map<String, Object> param = new HashMap<>();
        param.put("bizCode", Constants.BIZ_CODE);
        param.put("uid", uid);
        param.put("pid", appProduct.getId());
        param.put("price", price);
        param.put("title", appProduct.getName());
        param.put("gid", appProduct.getGid());
        param.put("type", Constants.ORDER_TYPE);
        param.put("addDays", appProduct.getDays());
        param.put("status", status);
        param.put("insertAuth", "true");
        param.put("callbackUrl", "");
        param.put("passbackParams", "");
        param.put("dist", appProduct.getChannel());

        Map<String, Object> authParam = new HashMap<>();
        authParam.put("bizCode", Constants.BIZ_CODE);
        authParam.put("uid", uid);
        authParam.put("pid", appProduct.getId());
        authParam.put("gid", appProduct.getGid());
        authParam.put("type", Constants.ORDER_TYPE);
        authParam.put("title", appProduct.getName());
        authParam.put("addDays", appProduct.getDays());
        authParam.put("channelCode", appProduct.getChannel());

        param.put("authList", Collections.singletonList(authParam));
        ApiResult apiResult = orderRepo.create(param, appProduct.getChannel());
        if (apiResult.getSuccess()) {
            Map<String, Object> orderMap = (Map<String, Object>) apiResult.getData();
            return orderMap.get("id").toString();
        }
        return null;
    }

    /**
     * Copies the product's id, channel, name, payType and days onto a new row, stamps both times
     * with the current time, inserts the row and returns the same object; price, status, payStatus
     * and remark come from the caller.
     */
    private AppOrder addOrder(AppProduct appProduct, String orderId, String uid, Long price, String status, Integer payStatus, String remark) {
        AppOrder appOrder = new AppOrder();
        appOrder.setOrderId(orderId);
        appOrder.setProductId(appProduct.getId());
        appOrder.setUid(uid);
        appOrder.setChannel(appProduct.getChannel());
        appOrder.setTitle(appProduct.getName());
        appOrder.setPayStatus(payStatus);
        appOrder.setPayType(appProduct.getPayType());
        appOrder.setAddDays(appProduct.getDays());
        appOrder.setPrice(price);
        appOrder.setCreateTime(new Date());
        appOrder.setUpdateTime(new Date());
        appOrder.setRemark(remark);
        appOrder.setStatus(status);
        appOrderMapper.insertAppOrder(appOrder);
        return appOrder;
    }
}
