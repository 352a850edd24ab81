/*
 * Payload of RechargeSource.getRechargeRecords: one page of the user's recharge records.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class RechargeRecordData {
    private List<RechargeRecord> list;

    public List<RechargeRecord> getList() {
        return list;
    }
}
