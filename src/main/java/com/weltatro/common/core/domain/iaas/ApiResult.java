package com.weltatro.common.core.domain.iaas;

import lombok.Data;

/**
 * 远程服务应答
 */
@Data
public class ApiResult
{
    private Boolean success;
    private Integer code;
    private String msg;
    private Object data;
}
