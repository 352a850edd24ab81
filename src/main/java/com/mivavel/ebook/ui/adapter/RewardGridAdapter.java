/*
 * Shows reading-time reward tasks as grid cells. The voucher image colour and the received badge
 * follow the task status, and the text shows the minutes to read and the voucher amount.
 * markAllReceived moves every finished task to the received state and redraws, and clicks do
 * nothing.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.TimeRewardData.LengthTaskBean;
import com.mivavel.ebook.mvp.model.entity.TimeRewardData.LengthTaskBean.TaskInfoBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

/**
 * 奖赏网格适配器
 */
public class RewardGridAdapter extends BaseListAdapter<LengthTaskBean> {

    public RewardGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.reward_grid_item;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        TextView voucherNum = (TextView) holder.getView(R.id.voucherNum);
        TextView voucherUnit = (TextView) holder.getView(R.id.voucherUnit);
        TextView readTime = (TextView) holder.getView(R.id.readTime);
        ImageView voucherImg = (ImageView) holder.getView(R.id.voucherImg);
        ImageView statusImg = (ImageView) holder.getView(R.id.statusImg);
        LengthTaskBean bean = items.get(position);

        // Status "0" shows grey and "1" shows yellow. Any other value, including the "2" set by
        // markAllReceived, shows purple with the badge visible.
        String state = bean.getStatus();
        int resId;
        if (TextUtils.equals(state, "0")) { // 未完成
            statusImg.setVisibility(View.GONE);
            resId = R.drawable.ic_voucher_grey;
        } else if (TextUtils.equals(state, "1")) { // 完成
            statusImg.setVisibility(View.GONE);
            resId = R.drawable.ic_voucher_yellow;
        } else { // 已领取
            statusImg.setVisibility(View.VISIBLE);
            resId = R.drawable.ic_voucher_purple;
        }
        voucherImg.setBackgroundResource(resId);

        TaskInfoBean taskInfo = bean.getTask_info();
        // Only the first reward is shown, so the reward list must hold at least one entry.
        TaskInfoBean.RewardBean reward = taskInfo.getReward().get(0);
        TaskInfoBean.TaskBean task = taskInfo.getTask();

        // For a task num of 30 the text is "30" followed by the str_time_of_minute string.
        readTime.setText(task.getNum() + context.getString(R.string.str_time_of_minute));
        voucherNum.setText(reward.getNum());
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * 将已完成的标记为已领取
     */
    public void markAllReceived() {
        // Tasks still at "0" are left as they are.
        for (LengthTaskBean bean : items) {
            if (TextUtils.equals(bean.getStatus(), "1")) {
                bean.setStatus("2");
            }
        }
        notifyDataSetChanged();
    }
}
