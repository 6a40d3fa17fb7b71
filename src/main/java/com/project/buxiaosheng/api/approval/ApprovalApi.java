package com.project.buxiaosheng.api.approval;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ProductionApprovalInfoEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.Map;

import io.reactivex.Observable;

/** Receiving production orders and approving the receipts. */
public class ApprovalApi {
    /** The receipt record of production order {id}. */
    public Observable<BaseResponse<ProductionApprovalInfoEntity.ProductionMaterialCollectBean>> getProductionCollectDetail(Map<?, ?> params) {
        return ApiClient.post("approval/getProductionCollectDetail", params, new TypeToken<BaseResponse<ProductionApprovalInfoEntity.ProductionMaterialCollectBean>>() {
        });
    }

    /** Fills receipt {id} of production order {paId} and asks {approverId} to approve it. */
    public Observable<BaseResponse> addProductionCollect(Map<?, ?> params) {
        return ApiClient.post("approval/addProductionCollect", params, new TypeToken<BaseResponse>() {
        });
    }

    /** The receipt waiting in approval {approvalId}. */
    public Observable<BaseResponse<ProductionApprovalInfoEntity>> getProductionApprovalInfo(Map<?, ?> params) {
        return ApiClient.post("approval/getProductionApprovalInfo", params, new TypeToken<BaseResponse<ProductionApprovalInfoEntity>>() {
        });
    }

    /** Approves {approvalId}: the receipt as sent is kept and its codes go into stock. */
    public Observable<BaseResponse> approveProductionReceipt(Map<?, ?> params) {
        return ApiClient.post("approval/approveProductionReceipt", params, new TypeToken<BaseResponse>() {
        });
    }
}
