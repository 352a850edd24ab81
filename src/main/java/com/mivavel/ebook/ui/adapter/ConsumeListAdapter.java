/*
 * Shows spending records, one row per ConsumeBean, with cover image, title, time and up to two
 * amounts spent. The first entry in the bean's details list is read as currency and the second as
 * voucher. Each amount is shown with a minus sign, and only when its count is positive.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DateUtils;
import com.mivavel.ebook.mvp.model.entity.ConsumeBean;
import com.mivavel.ebook.mvp.model.entity.UnitBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ConsumeListAdapter extends BaseListAdapter<ConsumeBean> {
    public ConsumeListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.consume_list_item;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        // Every row except the last gets a bottom divider background; the last row's background
        // resource is cleared with 0 so the list does not end on a divider.
        int last = items.size()-1;
        if (position!=last){
            holder.itemView.setBackgroundResource(R.drawable.white_bg_with_divider_bottom_0_6);
        }else {
            holder.itemView.setBackgroundResource(0);
        }
        RoundedImageView bookImg = holder.getView(R.id.bookCover);
        TextView bookName = holder.getView(R.id.bookTitle);
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvCurrency = holder.getView(R.id.tv_currency);
        TextView tvVoucher = holder.getView(R.id.tv_voucher);

        ConsumeBean consumeBean = items.get(position);
        Glide.with(context)
                .load(consumeBean.getCover_img())
                .placeholder(R.drawable.ic_placeholder)
                .into(bookImg);
        bookName.setText(consumeBean.getTitle());
        // The 1000L literal makes the multiplication run in long arithmetic, so a dateline such as
        // 1500000000 becomes 1500000000000 without overflowing int before DateUtils formats it.
        tvTime.setText(DateUtils.formatTime(consumeBean.getDateline()*1000L));

        List<UnitBean> details = consumeBean.getDetails();
        // Details are read by position, not by type: index 0 is the currency amount and index 1
        // the voucher amount. When an index is absent, that view is left as it was.
        if (details.size()>0){
            UnitBean currency = details.get(0);
            if (currency!=null){
                int num = currency.getNum();
                if (num > 0) {
                    tvCurrency.setVisibility(View.VISIBLE);
                    // With num 30 the text becomes "-30" followed by the currency unit string.
                    tvCurrency.setText("-"+num + context.getString(R.string.str_currency));
                }else {
                    tvCurrency.setVisibility(View.GONE);
                }
            }else {
                tvCurrency.setVisibility(View.GONE);
            }
        }
        if (details.size()>1){
            UnitBean voucher = details.get(1);
            if (voucher!=null){
                int num = voucher.getNum();
                if (num>0){
                    tvVoucher.setVisibility(View.VISIBLE);
                    tvVoucher.setText("-"+num + context.getString(R.string.str_voucher));
                }else {
                    tvVoucher.setVisibility(View.GONE);
                }
            }else {
                tvVoucher.setVisibility(View.GONE);
            }
        }


    }
}
