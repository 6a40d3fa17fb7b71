package com.project.buxiaosheng.net.setting;

import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ProductColorListEntity;
import com.project.buxiaosheng.Entity.ProductDetailEntity;
import com.project.buxiaosheng.model.FilterItem;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The product settings calls; BusinessApi makes them.
 */
public interface BusinessService {

    /** The colours of product productId. */
    Observable<BaseResponse<List<ProductColorListEntity>>> getProductColors(Map<?, ?> params);

    /** Adds product group {name, businessId}. */
    Observable<BaseResponse> addGroup(Map<?, ?> params);

    /** The product groups of businessId. */
    Observable<BaseResponse<List<FilterItem>>> getGroupList(Map<?, ?> params);

    /** Product {id} with its customer and supplier counts. */
    Observable<BaseResponse<ProductDetailEntity>> getProductDetail(Map<?, ?> params);

    /** Saves product {id}; colorItems (JSON) replaces its colours. */
    Observable<BaseResponse> updateProduct(Map<?, ?> params);

    /** Adds a product with its colorItems (JSON). */
    Observable<BaseResponse> addProduct(Map<?, ?> params);
}
