/*
 * Payload of RecommendSource.getRecommendations: the recommended entries under recommend.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class RecommendData {
    private List<RecommendBean> recommend;

    public List<RecommendBean> getRecommend() {
        return recommend;
    }
}
