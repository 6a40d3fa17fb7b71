package com.project.buxiaosheng.net.setting;

import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ProductColorListEntity;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The product settings calls; BusinessApi makes them.
 */
public interface BusinessService {

    /** The colours of product productId. */
    Observable<BaseResponse<List<ProductColorListEntity>>> getProductColors(Map<?, ?> params);
}
