/*
 * Carries a single rule text from the server as one string.
 */
package com.mivavel.ebook.mvp.model.entity;

public class RuleData {
    private String rule;

    public String getRule() {
        return rule;
    }
}
