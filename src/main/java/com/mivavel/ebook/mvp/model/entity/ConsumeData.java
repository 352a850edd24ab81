/*
 * Payload of ConsumeSource.getConsumeRecords: one page of the user's consume records.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class ConsumeData {
    private List<ConsumeBean> list;

    public List<ConsumeBean> getList() {
        return list;
    }
}
