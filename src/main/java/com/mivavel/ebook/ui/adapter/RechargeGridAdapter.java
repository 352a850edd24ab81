/*
 * Shows recharge packages as grid cells with the currency amount, any added voucher amount and the
 * price. Taps are reported by position through RechargeGridListener. Package contents come from
 * the bean's detail list by position, and the price comes from exchangePrice when it is present.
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

public class RechargeGridAdapter extends BaseListAdapter<RechargeBean> {
    private RechargeGridListener listener;

    public RechargeGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.recharge_grid_item;
    }

    public void setListener(RechargeGridListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder,
                        int position) {
        TextView tvCurrency = holder.getView(R.id.bookCoin);
        TextView tvVoucher = holder.getView(R.id.bookChapter);
        TextView tvRecharge = holder.getView(R.id.rechargeMoney);
        RechargeBean rechargeBean = items.get(position);
        List<UnitBean> details = rechargeBean.getDetail();
        // Index 0 of the details is the currency amount and index 1 the voucher amount. A missing
        // index leaves that view unchanged, and a null entry hides it.
        if (details.size() > 0) {
            UnitBean currency = details.get(0);
            if (currency != null) {
                tvCurrency.setVisibility(View.VISIBLE);
                tvCurrency.setText(
                        currency.getNum() + context.getString(R.string.str_currency));
            } else {
                tvCurrency.setVisibility(View.GONE);
            }
        }
        if (details.size() > 1) {
            UnitBean voucher = details.get(1);
            if (voucher != null) {
                tvVoucher.setVisibility(View.VISIBLE);
                // The voucher count gets a plus prefix, e.g. 20 becomes "+20" followed by the
                // voucher unit string.
                tvVoucher.setText(
                        "+" + voucher.getNum() + context.getString(R.string.str_voucher));
            } else {
                tvVoucher.setVisibility(View.GONE);
            }
        }
        String exchangePrice = rechargeBean.getExchangePrice();
        // TextUtils.isEmpty treats null and "" alike, so without an exchange price the raw fee is
        // shown with the HK$ prefix, e.g. fee "7.99" gives "HK$7.99".
        if (TextUtils.isEmpty(exchangePrice)) {
            tvRecharge.setText("HK$" + rechargeBean.getGoods_fee());
        } else {
            tvRecharge.setText(exchangePrice);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Taps are forwarded only when a listener is set; the grid keeps no selection of its own.
        if (listener != null) {
            listener.onRechargeSelected(position);
        }
    }

    public interface RechargeGridListener {
        void onRechargeSelected(int position);
    }
}
