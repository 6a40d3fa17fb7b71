/*
 * Each method posts its params map unchanged to one rework/ endpoint and returns the parsed answer
 * as an Observable. The calls share no state, so any order between the lookups, the receipt and
 * its approval is the caller's to keep.
 */
package com.project.buxiaosheng.net.rework;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.Entity.OutHouseEntity;
import com.project.buxiaosheng.Entity.ReworkFactoryEntity;
import com.project.buxiaosheng.Entity.ReworkReceiptApprovalDetailEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Rework receipts of a production order ({paId}): factories, batches, stock sent, receipts, approval. */
public class ReworkReceiptNetWork {
    /** The batches of production order {paId}. */
    public Observable<BaseResponse<List<IdNameEntity>>> getBatchList(Map<?, ?> params) {
        // Batches come back as plain id/name pairs.
        return ApiClient.post("rework/getBatchList", params, new TypeToken<BaseResponse<List<IdNameEntity>>>() {
        });
    }

    /** The factories that {paId}'s goods went to for rework. */
    public Observable<BaseResponse<List<ReworkFactoryEntity>>> getFactoryList(Map<?, ?> params) {
        return ApiClient.post("rework/getFactoryList", params, new TypeToken<BaseResponse<List<ReworkFactoryEntity>>>() {
        });
    }

    /** The stock items of {paId} sent to {factoryId}. */
    public Observable<BaseResponse<List<OutHouseEntity>>> getReworkProductList(Map<?, ?> params) {
        // Narrower than getFactoryList: it takes a factoryId as well as a paId.
        return ApiClient.post("rework/getReworkProductList", params, new TypeToken<BaseResponse<List<OutHouseEntity>>>() {
        });
    }

    /**
     * Answers a raw BaseResponse with no typed data, so the caller learns only whether the receipt
     * was accepted.
     */
    public Observable<BaseResponse> addReworkReceipt(Map<?, ?> params) {
        return ApiClient.post("rework/addReworkReceipt", params, new TypeToken<BaseResponse>() {
        });
    }

    /**
     * Also answers a raw BaseResponse, and everything the approval needs must already be in
     * params.
     */
    public Observable<BaseResponse> workReceiptApproval(Map<?, ?> params) {
        return ApiClient.post("rework/workReceiptApproval", params, new TypeToken<BaseResponse>() {
        });
    }

    /**
     * Parses into one ReworkReceiptApprovalDetailEntity, not a list.
     */
    public Observable<BaseResponse<ReworkReceiptApprovalDetailEntity>> getReworkReceiptApprovalDetail(Map<?, ?> params) {
        return ApiClient.post("rework/getReworkReceiptApprovalDetail", params, new TypeToken<BaseResponse<ReworkReceiptApprovalDetailEntity>>() {
        });
    }
}
