package com.weltatro.system.service;

import com.weltatro.common.core.domain.AjaxResult;
import com.weltatro.system.domain.vo.UserLogVo;

/**
 * 榜单Service接口
 */
public interface IAppRankService {

    /**
     * 本周榜单前100
     */
    AjaxResult selectRankTop100(String uid, UserLogVo userLogVo);

    /**
     * 首页榜单
     */
    AjaxResult selectRankTop5(String uid, UserLogVo userLogVo);
}
