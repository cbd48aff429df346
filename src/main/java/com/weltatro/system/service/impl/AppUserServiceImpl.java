/*
 * Manages app users: plain CRUD through AppUserMapper, WeChat and device-code login or
 * registration, WeChat and mobile binding, profile updates, and profile views that carry follow
 * status. Login flows first look for a local user. If none is found they ask UserRepo to log in or
 * register, insert a local AppUser with default gender, avatar and nickname, and record an
 * AppUserDevices row linking the uid to the device code. Most paths that return a user pass it
 * through setAppUserAuth first, which attaches the auth aggregate and the first shipping address.
 * Results are wrapped in AjaxResult, and some "not found" cases are reported as success carrying a
 * code map rather than as errors.
 */
package com.weltatro.system.service.impl;

import com.alibaba.fastjson.JSON;
import com.weltatro.common.constant.BaseConstant;
import com.weltatro.common.core.domain.AjaxResult;
import com.weltatro.common.core.page.TableDataInfo;
import com.weltatro.common.repo.UserRepo;
import com.weltatro.common.utils.ContentCheckUtil;
import com.weltatro.common.utils.DateUtils;
import com.weltatro.common.utils.PageUtils;
import com.weltatro.common.utils.PinYinUtils;
import com.weltatro.common.utils.bean.BeanUtils;
import com.weltatro.system.domain.AppOrder;
import com.weltatro.system.domain.AppUser;
import com.weltatro.system.domain.AppUserAddress;
import com.weltatro.system.domain.AppUserDevices;
import com.weltatro.system.domain.AppUserFans;
import com.weltatro.system.domain.JiheDevice;
import com.weltatro.system.domain.vo.AuthAggregateVo;
import com.weltatro.system.domain.vo.LoginVo;
import com.weltatro.system.domain.vo.UserInfoVo;
import com.weltatro.system.domain.vo.UserVo;
import com.weltatro.system.mapper.AppUserAddressMapper;
import com.weltatro.system.mapper.AppUserDevicesMapper;
import com.weltatro.system.mapper.AppUserFansMapper;
import com.weltatro.system.mapper.AppUserMapper;
import com.weltatro.system.mapper.JiheDeviceMapper;
import com.weltatro.system.service.AuthService;
import com.weltatro.system.service.IAppOrderService;
import com.weltatro.system.service.IAppUserFansService;
import com.weltatro.system.service.IAppUserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * APP用户Service业务层处理
 */
@Service
public class AppUserServiceImpl implements IAppUserService {
    private static final Logger log = LoggerFactory.getLogger(AppUserServiceImpl.class);

    @Autowired
    private AppUserMapper appUserMapper;

    @Autowired
    private UserRepo userRepo;

    @Autowired
    private AppUserDevicesMapper appUserDevicesMapper;

    @Autowired
    private AuthService authService;

    @Autowired
    private AppUserFansMapper appUserFansMapper;

    @Autowired
    private AppUserAddressMapper appUserAddressMapper;

    @Autowired
    private IAppUserFansService appUserFansService;

    @Autowired
    private JiheDeviceMapper jiheDeviceMapper;

    @Autowired
    private IAppOrderService appOrderService;

    /**
     * The two default avatar URLs: new users get the boy one together with gender 1, and
     * updateAppUser swaps between the two when the gender changes.
     */
    private static final String USER_AVATAR_GIRL = "http://assets.example/images/reader/v3/girl.png";
    private static final String USER_AVATAR_BOY = "http://assets.example/images/reader/v3/boy.png";

    /**
     * 查询APP用户
     *
     * @param uid APP用户主键
     * @return APP用户
     */
    @Override
    public AppUser selectAppUserByUid(String uid) {
        // Only a found user is enriched with auth and address data; a missing uid returns null
        // unchanged.
        AppUser appUser = appUserMapper.selectAppUserByUid(uid);
        if (appUser != null) {
            this.setAppUserAuth(appUser);
        }
        return appUser;
    }

    /**
     * 查询APP用户列表
     *
     * @param appUser APP用户
     * @return APP用户
     */
    @Override
    public List<AppUser> selectAppUserList(AppUser appUser) {
        return appUserMapper.selectAppUserList(appUser);
    }

    /**
     * 搜索APP用户列表
     *
     * @param nickName APP用户
     * @return APP用户
     */
    @Override
    public AjaxResult userSearch(String uid, String nickName) {
        // startPage must come right before the mapper query so that only userSearch is paged; the
        // table is built from the paged list so its total stays correct, then its rows are
        // replaced.
        PageUtils.startPage();
        List<AppUser> appUsers = appUserMapper.userSearch(nickName);
        TableDataInfo dataTable = PageUtils.getDataTable(appUsers);
        List<UserInfoVo> userInfoVos = new ArrayList<>();
        for (AppUser appUser : appUsers) {
            // Each hit is re-read and has its follower counts and follow status computed against
            // the caller's uid. userInfo returns null for a uid it cannot find, and that null is
            // added as a row.
            UserInfoVo userInfoVo = this.userInfo(uid, appUser.getUid());
            userInfoVos.add(userInfoVo);
        }
        dataTable.setRows(userInfoVos);
        return AjaxResult.success(dataTable);
    }

    /**
     * 新增APP用户
     *
     * @param appUser APP用户
     * @return 结果
     */
    @Override
    public int insertAppUser(AppUser appUser) {
        appUser.setCreateTime(DateUtils.getNowDate());
        return appUserMapper.insertAppUser(appUser);
    }

    /**
     * 修改APP用户
     *
     * @param appUser APP用户
     * @return 执行结果
     */
    @Override
    public AjaxResult updateAppUser(AppUser appUser) {
        appUser.setUpdateTime(DateUtils.getNowDate());
        // Nickname handling runs only when a non-blank nickname is supplied, so a partial update
        // leaves the stored name and its pinyin alone.
        if (StringUtils.isNotBlank(appUser.getNickName())) {
            // textCheck hands back the text to store; a blank result means the nickname was
            // rejected, and the method returns a warning before anything is written.
            String checkedNickName = ContentCheckUtil.textCheck(appUser.getNickName(), "nickname_detection");
            if (!StringUtils.isNotBlank(checkedNickName)) {
                return AjaxResult.warn("昵称检测不通过");
            }
            appUser.setNickName(checkedNickName);

            // Pinyin and initial are derived from the checked nickname so the search and sort
            // fields match the stored name.
            String pingYin = PinYinUtils.getPingYin(appUser.getNickName(), 1);
            appUser.setPinyin(pingYin);
            String initial = PinYinUtils.getFirstSpell(appUser.getNickName(), 1);
            appUser.setInitial(initial);
        }
        // The avatar is switched only when the request carries no avatar and the stored one is
        // still the opposite default. For example, gender 0 with a stored boy default becomes the
        // girl default. A custom avatar never equals either URL, so it is kept.
        if (StringUtils.isBlank(appUser.getAvatar())) {
            if (appUser.getGender() != null && appUser.getGender() == 0) {
                AppUser appUser1 = appUserMapper.selectAppUserByUid(appUser.getUid());
                if (USER_AVATAR_BOY.equals(appUser1.getAvatar())) {
                    appUser.setAvatar(USER_AVATAR_GIRL);
                }
            } else if (appUser.getGender() != null && appUser.getGender() == 1) {
                AppUser appUser1 = appUserMapper.selectAppUserByUid(appUser.getUid());
                if (USER_AVATAR_GIRL.equals(appUser1.getAvatar())) {
                    appUser.setAvatar(USER_AVATAR_BOY);
                }
            }
        }
        appUserMapper.updateAppUser(appUser);
        // The row is re-read so the response shows the full stored user rather than the partial
        // input object.
        AppUser appUser1 = appUserMapper.selectAppUserByUid(appUser.getUid());
        return AjaxResult.success(appUser1);
    }

    /**
     * 批量删除APP用户
     *
     * @param uids 需要删除的APP用户主键
     * @return 结果
     */
    @Override
    public int deleteAppUserByUids(String[] uids) {
        return appUserMapper.deleteAppUserByUids(uids);
    }

    /**
     * 删除APP用户信息
     *
     * @param uid APP用户主键
     * @return 结果
     */
    @Override
    public int deleteAppUserByUid(String uid) {
        return appUserMapper.deleteAppUserByUid(uid);
    }

    /**
     * 微信登入注册
     */
    @Override
    public AjaxResult userLoginOrRegist(LoginVo loginVo) {
        // Resolution order: an existing user by openid; else the owner of this device code, who
        // gets WeChat attached; else a remote wxLogin; else a remote wxRegister. Only the last two
        // create a local row.
        String unionId = loginVo.getUnionId();
        String openid = loginVo.getOpenId();
        AppUser user = appUserMapper.selectAppUserByOpenId(openid);
        if (user == null) {
            AppUserDevices appUserDevices = appUserDevicesMapper.selectAppUserDevicesByCode(loginVo.getDeviceCode());
            // The assignment inside the condition sets user to the device owner. If the device row
            // exists but its user is gone, user is null here and is replaced with a new AppUser in
            // the else branch.
            if (appUserDevices != null && (user = appUserMapper.selectAppUserByUid(appUserDevices.getUid())) != null) {
                user.setWxUnionId(unionId);
                user.setWxOpenId(openid);
                user.setUpdateTime(new Date());
                // The remote bind is called before the local row is updated with the same openid
                // and unionId.
                userRepo.wechartBind(appUserDevices.getCode(), openid, unionId);
                appUserMapper.updateAppUser(user);
            } else {
                user = new AppUser();
                // A non-null map means the remote system already knows this WeChat identity; its
                // uid and eid become the local keys.
                Map<String, String> userMap = userRepo.wxLogin(loginVo.getChannelCode(), openid, unionId);
                if (userMap != null) {
                    user.setEid(userMap.get("eid"));
                    user.setUid(userMap.get("uid"));
                } else {
                    //注册
                    Map<String, String> registMap = userRepo.wxRegister(loginVo.getChannelCode(), openid, unionId);
                    log.info("register : {}", registMap);
                    if (registMap == null) {
                        //注册失败
                        log.info("注册失败");
                        // Registration failure returns an error before any local row is inserted.
                        return AjaxResult.error();
                    } else {
                        user.setUid(registMap.get("uid"));
                        user.setEid(registMap.get("eid"));
                    }
                }
                user.setWxOpenId(openid);
                user.setWxUnionId(unionId);
                user.setChannel(loginVo.getChannelCode());
                user.setGrade(loginVo.getGrade());
                // Defaults for a new local user: gender 1 paired with the boy avatar, and the
                // nickname set to the eid.
                user.setGender(1);
                user.setAvatar(USER_AVATAR_BOY);
                user.setNickName(user.getEid());
                user.setCreateTime(new Date());
                appUserMapper.insertAppUser(user);
                //保存用户设备号
                //如果用户之前绑定设备号则需要重新绑定设备
                AppUserDevices appUserDevices1 = appUserDevicesMapper.selectAppUserDevicesByUid(user.getUid());
                if (appUserDevices1 != null) {
                    appUserDevicesMapper.deleteAppUserDevicesById(appUserDevices1.getId());
                }

                appUserDevices = new AppUserDevices();
                appUserDevices.setUid(user.getUid());
                appUserDevices.setCode(loginVo.getDeviceCode());
                appUserDevices.setPlatform(loginVo.getPlatform());
                appUserDevices.setCreateTime(new Date());
                appUserDevicesMapper.insertAppUserDevices(appUserDevices);
            }
        } else {
            //判断其他用户是否绑定过该设备号
            if (StringUtils.isNotBlank(loginVo.getDeviceCode())) {
                AppUserDevices appUserDevices = appUserDevicesMapper.selectAppUserDevicesByCode(loginVo.getDeviceCode());
                //查询自己绑定的设备号,存在则先解除绑定
                AppUserDevices appUserDevices1 = appUserDevicesMapper.selectAppUserDevicesByUid(user.getUid());
                if (appUserDevices1 != null) {
                    appUserDevicesMapper.deleteAppUserDevicesById(appUserDevices1.getId());
                }

                if (appUserDevices == null) {
                    appUserDevices = new AppUserDevices();
                    appUserDevices.setUid(user.getUid());
                    appUserDevices.setCode(loginVo.getDeviceCode());
                    appUserDevices.setPlatform(loginVo.getPlatform());
                    appUserDevices.setCreateTime(new Date());
                    appUserDevicesMapper.insertAppUserDevices(appUserDevices);
                } else {
                    appUserDevices.setUid(user.getUid());
                    appUserDevices.setUpdateTime(new Date());
                    appUserDevicesMapper.updateAppUserDevices(appUserDevices);
                }
            }
        }
        // The user is enriched with auth and address data after all writes, so the response
        // carries those fields.
        this.setAppUserAuth(user);
        log.info("user info : {}", JSON.toJSONString(user));
        return AjaxResult.success(user);
    }

    @Override
    public AjaxResult deviceLoginOrRegist(LoginVo loginVo) {
        // Order: return the current owner of the device code if there is one; otherwise drop a
        // stale binding, then try remote userKeyLogin, and fall back to userKeyRegister.
        AppUser user = new AppUser();
        AppUserDevices appUserDevices = appUserDevicesMapper.selectAppUserDevicesByCode(loginVo.getDeviceCode());
        if (appUserDevices != null) {
            user = appUserMapper.selectAppUserByUid(appUserDevices.getUid());
            if (user != null) {
                this.setAppUserAuth(user);
                return AjaxResult.success(user);
            }
            //绑定的用户已不存在, 解除该绑定后重新登入
            appUserDevicesMapper.deleteAppUserDevicesById(appUserDevices.getId());
            user = new AppUser();
        }
        // A remote hit with a matching local row only binds the device and returns. A remote hit
        // without a local row falls through and inserts a local user under the remote uid and eid.
        Map<String, String> userMap = userRepo.userKeyLogin(loginVo.getChannelCode(), loginVo.getDeviceCode());
        if (userMap != null) {
            user.setEid(userMap.get("eid"));
            user.setUid(userMap.get("uid"));
            AppUser appUser = appUserMapper.selectAppUserByUid(userMap.get("uid"));
            if (appUser != null) {
                appUserDevices = new AppUserDevices();
                appUserDevices.setUid(appUser.getUid());
                appUserDevices.setCode(loginVo.getDeviceCode());
                appUserDevices.setPlatform(loginVo.getPlatform());
                appUserDevices.setCreateTime(new Date());
                appUserDevicesMapper.insertAppUserDevices(appUserDevices);
                this.setAppUserAuth(appUser);
                return AjaxResult.success(appUser);
            }
        } else {
            //注册
            Map<String, String> registMap = userRepo.userKeyRegister(loginVo.getChannelCode(), loginVo.getDeviceCode());
            log.info("register : {}", registMap);
            if (registMap == null) {
                //注册失败
                log.info("注册失败");
                return AjaxResult.error();
            } else {
                user.setUid(registMap.get("uid"));
                user.setEid(registMap.get("eid"));
            }
        }
        user.setChannel(loginVo.getChannelCode());
        user.setGrade(loginVo.getGrade());
        user.setGender(1);
        user.setAvatar(USER_AVATAR_BOY);
        user.setNickName(user.getEid());
        user.setCreateTime(new Date());
        // The insert uses the same defaults as the WeChat path. Everything below runs only for a
        // newly inserted local user, because the earlier branches return.
        appUserMapper.insertAppUser(user);
        //保存用户设备号
        appUserDevices = new AppUserDevices();
        appUserDevices.setUid(user.getUid());
        appUserDevices.setCode(loginVo.getDeviceCode());
        appUserDevices.setPlatform(loginVo.getPlatform());
        appUserDevicesMapper.insertAppUserDevices(appUserDevices);

        log.info("StringUtils.isNotBlank(loginVo.getDeviceCode()): {}", StringUtils.isNotBlank(loginVo.getDeviceCode()));
        // The membership gift applies only to the two channel constants and only when a device
        // code was sent.
        if ((BaseConstant.KLXT_Jihe_CHANNEL_CODE.equals(loginVo.getChannelCode()) || BaseConstant.KLXT_Simini_CHANNEL_CODE.equals(loginVo.getChannelCode())) && StringUtils.isNotBlank(loginVo.getDeviceCode())) {
            //根据设备号查询未激活(状态为0)且未绑定用户的设备,按剩余天数赠送会员
            log.info("serialNo: {}", loginVo.getDeviceCode());
            JiheDevice jiheDevice1 = new JiheDevice();
            jiheDevice1.setDeviceCode(loginVo.getDeviceCode());
            // Only inactive devices (status 0) are matched; the first row is used, and only if no
            // uid has claimed it yet.
            jiheDevice1.setStatus(0);
            List<JiheDevice> jiheDevices =
                    jiheDeviceMapper.selectJiheDeviceList(jiheDevice1);
            if (CollectionUtils.isNotEmpty(jiheDevices)) {
                JiheDevice jiheDevice = jiheDevices.get(0);
                if (Objects.nonNull(jiheDevice) && StringUtils.isBlank(jiheDevice.getUid())) {
                    long nowTime = new Date().getTime();
                    long expireTime = jiheDevice.getExpireTime().getTime();
                    log.info("nowTime: {}", nowTime);
                    log.info("expireTime: {}", expireTime);
                    if (expireTime > nowTime) {
                        long intervalMilli = expireTime - nowTime;
                        // Remaining time is turned into whole days, truncated. For example, 90
                        // hours left is 324,000,000 ms / 86,400,000 = 3 days. Under one day left
                        // gives 0, which is still passed to giveVipDay.
                        String days = String.valueOf(intervalMilli / (1000 * 60 * 60 * 24L));
                        log.info("days: {}", days);
                        AppOrder appOrder = appOrderService.giveVipDay(user.getUid(), loginVo.getChannelCode(), loginVo.getChannelCode() + "渠道送" + days + "天会员", Integer.parseInt(days));
                        // The device is claimed with the uid and an activation time only when the
                        // gift order was created, so a failed gift leaves it unclaimed for a later
                        // registration.
                        if (appOrder != null) {
                            jiheDevice.setUid(user.getUid());
                            jiheDevice.setActivateTime(new Date());
                            jiheDeviceMapper.updateJiheDevice(jiheDevice);
                            log.info("jiheDevice: {}", jiheDevice);
                        }
                    }
                }
            }
        }

        this.setAppUserAuth(user);
        return AjaxResult.success(user);
    }

    @Override
    public AjaxResult wechartBind(LoginVo loginVo) {
        AppUserDevices appUserDevices = appUserDevicesMapper.selectAppUserDevicesByCode(loginVo.getDeviceCode());
        if (appUserDevices == null) {
            Map map = new HashMap();
            map.put("code", "602");
            map.put("msg", "未找到用户");
            return AjaxResult.success(map);
        }
        AppUser appUser = appUserMapper.selectAppUserByUid(appUserDevices.getUid());
        if (appUser == null) {
            Map map = new HashMap();
            map.put("code", "602");
            map.put("msg", "未找到用户");
            return AjaxResult.success(map);
        }
        // Any user already holding this openid blocks the bind, including the device's own user.
        AppUser appUser1 = appUserMapper.selectAppUserByOpenId(loginVo.getOpenId());
        if (appUser1 != null) {
            Map map = new HashMap();
            map.put("code", "603");
            map.put("msg", "微信号已绑定过用户");
            return AjaxResult.success(map);
        }
        appUser.setWxOpenId(loginVo.getOpenId());
        appUser.setWxUnionId(loginVo.getUnionId());
        appUserMapper.updateAppUser(appUser);
        return AjaxResult.success(appUser);
    }

    /**
     * 手机号绑定
     */
    @Override
    public AjaxResult mobileNoBind(String uid, String mobile) {
        // The mobile number is stored exactly as given; only a missing user is rejected.
        AppUser appUser = appUserMapper.selectAppUserByUid(uid);
        if (Objects.isNull(appUser)) {
            return AjaxResult.error();
        }
        appUser.setMobile(mobile);
        appUserMapper.updateAppUser(appUser);
        return AjaxResult.success(appUser);
    }

    /**
     * 获取用户信息
     */
    @Override
    public UserInfoVo userInfo(String myUid, String otherUid) {
        // The profile of otherUid is built as seen by myUid. Returns null when otherUid does not
        // exist.
        UserInfoVo userInfoVo = new UserInfoVo();
        AppUser appUser = appUserMapper.selectAppUserByUid(otherUid);
        if (appUser == null) {
            return null;
        }
        userInfoVo.setUid(appUser.getUid());
        userInfoVo.setEid(appUser.getEid());
        userInfoVo.setAvatar(appUser.getAvatar());
        userInfoVo.setNickName(appUser.getNickName());
        userInfoVo.setIsOnline(appUser.getIsOnline());
        AppUserFans appUserFans = new AppUserFans();
        appUserFans.setUid(appUser.getUid());
        // fansCount counts rows where this user is the uid (their followers); interestCount counts
        // rows where this user is the fansId (the users they follow).
        int fansCount = appUserFansMapper.selectAppUserFansCount(appUserFans);
        userInfoVo.setFansCount(fansCount);
        AppUserFans appUserFans2 = new AppUserFans();
        appUserFans2.setFansId(appUser.getUid());
        int interestCount = appUserFansMapper.selectAppUserFansCount(appUserFans2);
        userInfoVo.setInterestCount(interestCount);
        // interestStatus: 0 means no follow, 1 means myUid follows otherUid, 2 means mutual, 3
        // means only otherUid follows myUid. For example, with A viewing B where B follows A but A
        // does not follow B, the result is 3.
        userInfoVo.setInterestStatus(0);
        Boolean interest = appUserFansService.isInterest(myUid, otherUid);
        if (interest) {
            userInfoVo.setInterestStatus(1);
            //查询是否相互关注
            Boolean interest1 = appUserFansService.isInterest(otherUid, myUid);
            if (interest1) {
                userInfoVo.setInterestStatus(2);
            }
        } else {
            Boolean interest1 = appUserFansService.isInterest(otherUid, myUid);
            if (interest1) {
                userInfoVo.setInterestStatus(3);
            }
        }
        return userInfoVo;
    }

    @Override
    public UserVo getUserInfoByUid(String myUid, String otherUid) {
        // This builds on userInfo, then re-reads the user to add gender, grade, online flag and
        // area, which UserInfoVo does not carry.
        UserInfoVo userInfoVo = this.userInfo(myUid, otherUid);
        if (userInfoVo != null) {
            UserVo userVo = new UserVo();
            // Properties with matching names are copied from UserInfoVo into UserVo before the
            // extra fields are set.
            BeanUtils.copyBeanProp(userVo, userInfoVo);
            AppUser appUser = appUserMapper.selectAppUserByUid(otherUid);
            userVo.setGender(appUser.getGender());
            userVo.setGrade(appUser.getGrade());
            userVo.setIsOnline(appUser.getIsOnline());
            userVo.setArea(appUser.getArea());
            return userVo;
        }
        return null;
    }

    @Override
    public AjaxResult quit(String deviceCode, String uid) {
        //修改用户状态为 退出
        AppUser appUser = appUserMapper.selectAppUserByUid(uid);
        // Quitting stores isOnline as 1, the value this method uses for a user who has quit.
        appUser.setIsOnline(1);
        appUserMapper.updateAppUser(appUser);
        AppUserDevices appUserDevices = new AppUserDevices();
        appUserDevices.setCode(deviceCode);
        appUserDevices.setUid(uid);
        // Only the device row matching both this uid and this code is removed; other bindings
        // stay.
        appUserDevicesMapper.deleteByUIdAndCode(appUserDevices);
        return AjaxResult.success();
    }

    @Override
    public AjaxResult logout(String uid) {
        // Returns success without touching any user or device state.
        return AjaxResult.success();
    }

    /**
     * 根据设备号查询用户
     */
    @Override
    public AjaxResult deviceCode(String deviceCode) {
        // An unbound code returns success with no data; a bound code whose user is gone returns
        // success with null data.
        AppUserDevices appUserDevices = appUserDevicesMapper.selectAppUserDevicesByCode(deviceCode);
        if (appUserDevices != null) {
            AppUser appUser = appUserMapper.selectAppUserByUid(appUserDevices.getUid());
            if (appUser != null) {
                this.setAppUserAuth(appUser);
            }
            return AjaxResult.success(appUser);
        }
        return AjaxResult.success();
    }

    @Override
    public AjaxResult openId(String openId) {
        // An unknown openid is answered as success with code 602 in the data map, the same shape
        // wechartBind uses.
        AppUser appUser = appUserMapper.selectAppUserByOpenId(openId);
        if (appUser == null) {
            Map map = new HashMap();
            map.put("code", "602");
            map.put("msg", "未找到用户");
            return AjaxResult.success(map);
        }
        this.setAppUserAuth(appUser);
        return AjaxResult.success(appUser);
    }

    /**
     * Mutates and returns the same instance. The auth aggregate is always set. The receive fields
     * are filled from the first address in the mapper's list, and are left untouched when the user
     * has no address.
     */
    private AppUser setAppUserAuth(AppUser appUser) {
        AuthAggregateVo auth = authService.getAuthList(appUser.getUid());
        appUser.setAuthAggregate(auth);
        AppUserAddress appUserAddress = new AppUserAddress();
        appUserAddress.setUid(appUser.getUid());
        List<AppUserAddress> appUserAddresses = appUserAddressMapper.selectAppUserAddressList(appUserAddress);
        if (CollectionUtils.isNotEmpty(appUserAddresses)) {
            AppUserAddress appUserAddress1 = appUserAddresses.get(0);
            appUser.setReceiveMobile(appUserAddress1.getMobile());
            appUser.setReceiveAddress(appUserAddress1.getDetailedAddress());
            appUser.setReceiveName(appUserAddress1.getName());
        }
        return appUser;
    }
}
