/*
 * Screen that shows one of two fixed texts, terms of use or privacy policy, with a matching
 * toolbar title, picked once from the int "from" extra.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseActivity;

/**
 * Shows the terms of use or the privacy policy, chosen by the "from" extra.
 */
public class AgreementActivity extends BaseActivity {
    /**
     * Callers pass one of these two values as "from", as Navigator.openAgreement puts it.
     */
    public static final int TERMS_FROM = 1;
    public static final int PRIVACY_FROM = 2;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_agreement;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        TextView agreementText = findViewById(R.id.agreementText);
        // Only PRIVACY_FROM picks the policy; a missing extra defaults to TERMS_FROM, and any
        // other value such as 0 or 3 also shows the terms.
        if (getIntent().getIntExtra("from", TERMS_FROM) == PRIVACY_FROM) {
            toolbarTitle.setText(R.string.str_privacy_title);
            agreementText.setText(R.string.str_privacy_content);
        } else {
            toolbarTitle.setText(R.string.str_terms_title);
            agreementText.setText(R.string.str_terms_content);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
    }
}
