/*
 * Shows recharge packages as list rows with the currency amount, any voucher amount, a price view
 * and a tag on one package. Only a tap on the price view is reported, through RechargeItemListener
 * with the row position. Amounts come from the detail list by position: index 0 is currency and
 * index 1 is voucher.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.RechargeBean;
import com.mivavel.ebook.mvp.model.entity.UnitBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

import java.util.List;

public class RechargeListAdapter extends BaseListAdapter<RechargeBean> {
    private RechargeItemListener listener;

    public RechargeListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.recharge_item_list;
    }

    public void setListener(RechargeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        TextView tvCurrency = holder.getView(R.id.tv_currency);
        TextView tvVoucher = holder.getView(R.id.tv_voucher);
        TextView tvRecharge = holder.getView(R.id.tv_recharge);
        TextView hotTag = holder.getView(R.id.hotTag);

        RechargeBean rechargeBean = items.get(position);
        List<UnitBean> details = rechargeBean.getDetail();
        if (details.size() > 0) {
            UnitBean currency = details.get(0);
            if (currency != null) {
                tvCurrency.setVisibility(View.VISIBLE);
                tvCurrency.setText(currency.getNum() + context.getString(R.string.str_currency));
            } else {
                tvCurrency.setVisibility(View.GONE);
            }
        }
        if (details.size() > 1) {
            UnitBean voucher = details.get(1);
            // A voucher entry that is null or has a count of 0 or less becomes INVISIBLE rather
            // than GONE, so it keeps its space and the row layout does not shift.
            if (voucher != null && voucher.getNum() > 0) {
                tvVoucher.setVisibility(View.VISIBLE);
                tvVoucher.setText(
                        context.getString(R.string.str_handsel) + voucher.getNum() +
                                context.getString(R.string.str_voucher));
            } else {
                tvVoucher.setVisibility(View.INVISIBLE);
            }
        }
        String price = rechargeBean.getGoods_fee();
        // Only a package whose fee string is exactly "79.99" shows the hot tag. Other rows get a
        // minimum height of 80 pixels and no tag.
        if (price.equals("79.99")) {
            holder.itemView.getLayoutParams();
            hotTag.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setMinimumHeight(80);
            hotTag.setVisibility(View.GONE);
        }
        String exchangePrice = rechargeBean.getExchangePrice();
        // Without an exchange price the fee is shown with the HK$ prefix; otherwise the exchange
        // price string is shown as it is.
        if (TextUtils.isEmpty(exchangePrice)) {
            tvRecharge.setText("HK$" + price);
        } else {
            tvRecharge.setText(exchangePrice);
        }
        // The position is captured at bind time, so the listener receives the index this row had
        // when it was last bound.
        tvRecharge.setOnClickListener(v -> {
            if (listener != null) listener.onRechargeClick(position);
        });
    }

    public interface RechargeItemListener {
        void onRechargeClick(int position);
    }
}
