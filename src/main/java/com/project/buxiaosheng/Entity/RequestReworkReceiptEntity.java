package com.project.buxiaosheng.Entity;

/**
 * A receipt row as sent in proJson: the fields of ReworkReceiptEntity, JSON keys after them.
 */
public class RequestReworkReceiptEntity extends ReworkReceiptEntity {
    public static class DetailListBean extends ReworkReceiptEntity.DetailListBean {
    }
}
