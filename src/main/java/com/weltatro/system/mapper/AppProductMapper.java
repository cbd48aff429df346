package com.weltatro.system.mapper;

import java.util.List;

import com.weltatro.system.domain.AppProduct;

/**
 * 产品Mapper接口
 */
public interface AppProductMapper
{
    public AppProduct selectAppProductById(String id);
    public List<AppProduct> selectAppProductList(AppProduct appProduct);
}
