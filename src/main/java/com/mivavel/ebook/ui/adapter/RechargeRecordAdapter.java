/*
 * Lists past recharges, one row per RechargeRecord, with the amount paid, the goods received and
 * the time. The goods line is built from the goods_info list, with index 0 read as currency and
 * index 1 as voucher.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DateUtils;
import com.mivavel.ebook.mvp.model.entity.RechargeRecord;
import com.mivavel.ebook.mvp.model.entity.UnitBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

import java.util.List;

public class RechargeRecordAdapter extends BaseListAdapter<RechargeRecord> {


    public RechargeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.recharge_record_item;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        int last = items.size()-1;
        // All rows except the last carry a bottom divider; the last row gets a plain white
        // background so the list does not end on a divider.
        if (position!=last){
            holder.itemView.setBackgroundResource(R.drawable.white_bg_with_divider_bottom_0_6);
        }else {
            holder.itemView.setBackgroundResource(android.R.color.white);
        }
        TextView tvMoney = holder.getView(R.id.tvMoney);
        TextView tvContent = holder.getView(R.id.tvContent);
        TextView tvTime = holder.getView(R.id.tvTime);

        RechargeRecord record = items.get(position);
        String exchangePrice = record.getExchangePrice();

        // Without an exchange price the fee is shown with the HK$ prefix; otherwise the exchange
        // price string is shown unchanged.
        if (TextUtils.isEmpty(exchangePrice)) {
            tvMoney.setText("HK$"+record.getFee());
        }else {
            tvMoney.setText(exchangePrice);
        }

        // For nums 100 and 20 the text reads "100" plus the currency unit, then "+20" plus the
        // voucher unit. A null currency entry leaves the text starting with "+".
        StringBuilder goodsBuilder = new StringBuilder();

        List<UnitBean> goodsInfo = record.getGoods_info();
        if (goodsInfo.size()>0){
            UnitBean currency = goodsInfo.get(0);
            if (currency!=null){
                goodsBuilder.append(currency.getNum());
                goodsBuilder.append(context.getString(R.string.str_currency));
            }
        }

        if (goodsInfo.size()>1){
            UnitBean voucher = goodsInfo.get(1);
            if (voucher!=null){
                goodsBuilder.append("+");
                goodsBuilder.append(voucher.getNum());
                goodsBuilder.append(context.getString(R.string.str_voucher));
            }
        }
        tvContent.setText(goodsBuilder.toString());
        // Dateline is multiplied by 1000L in long arithmetic before DateUtils formats it.
        tvTime.setText(DateUtils.formatTime(record.getDateline()*1000L));
    }
}
