/*
 * Lists welfare tasks, each with a Glide icon, a title and a description. Depending on the task id
 * and status, a row also shows an action button, a reading progress bar or a remaining-count
 * badge. Task ids "4" to "8" each have their own branch, and within each, status "0", "1" or "2"
 * picks the button's text and its shape_recharge or shape_recharge_grey background. A click on the
 * button sends that status and task id to the optional OnTaskClickListener.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.TaskData.TaskBean;
import com.mivavel.ebook.mvp.model.entity.TaskData.TaskBean.TaskInfoBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

/**
 * 福利任务适配器
 */
public class WelfareTaskAdapter extends BaseListAdapter<TaskBean> {
    private OnTaskClickListener listener;

    public WelfareTaskAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.welfare_list_item;
    }

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        ImageView taskImg = (ImageView) holder.getView(R.id.taskImg);
        TextView taskName = (TextView) holder.getView(R.id.taskName);
        TextView taskDesc = (TextView) holder.getView(R.id.taskDesc);
        TextView operate = (TextView) holder.getView(R.id.operate);
        TextView tvAdCount = (TextView) holder.getView(R.id.tvAdCount);
        RelativeLayout progressRoot = (RelativeLayout) holder.getView(R.id.progressRoot);
        TextView progress = (TextView) holder.getView(R.id.progress);
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);

        TaskBean item = items.get(position);
        TaskInfoBean taskInfo = item.getTask_info();
        Glide.with(context)
                .load(taskInfo.getIcon())
                .placeholder(R.drawable.ic_placeholder)
                .into(taskImg);
        taskName.setText(taskInfo.getTitle());
        taskDesc.setText(taskInfo.getDesc());

        // The branches set the visibility of tvAdCount, operate and progressRoot because a
        // recycled holder may carry another task's state. A task id outside "4" to "8" sets none
        // of them.
        String taskId = item.getTask_id();
        String status = item.getStatus();
        // Task ids "4", "5" and "7" differ only in their status "0" button text. "6" adds the
        // progress bar and "8" adds the count badge.
        if (TextUtils.equals(taskId, "4")) { // 书架
            tvAdCount.setVisibility(View.GONE);
            operate.setVisibility(View.VISIBLE);
            progressRoot.setVisibility(View.GONE);
            // status is compared with equals, so it must be non-null. A value other than "0", "1"
            // or "2" leaves the button text and background as the recycled view last had them.
            if (status.equals("0")) {
                operate.setText(R.string.str_go_addbook);
                operate.setBackgroundResource(R.drawable.shape_recharge);
            } else if (status.equals("1")) {
                operate.setText(R.string.str_task_get);
                operate.setBackgroundResource(R.drawable.shape_recharge);
            } else if (status.equals("2")) {
                operate.setText(R.string.str_task_complete);
                operate.setBackgroundResource(R.drawable.shape_recharge_grey);
            }
        } else if (TextUtils.equals(taskId, "5")) { // 充值
            tvAdCount.setVisibility(View.GONE);
            operate.setVisibility(View.VISIBLE);
            progressRoot.setVisibility(View.GONE);
            if (status.equals("0")) {
                operate.setText(R.string.str_go_recharge);
                operate.setBackgroundResource(R.drawable.shape_recharge);
            } else if (status.equals("1")) {
                operate.setText(R.string.str_task_get);
                operate.setBackgroundResource(R.drawable.shape_recharge);
            } else if (status.equals("2")) {
                operate.setText(R.string.str_task_complete);
                operate.setBackgroundResource(R.drawable.shape_recharge_grey);
            }
        } else if (TextUtils.equals(taskId, "6")) { // 阅读
            tvAdCount.setVisibility(View.GONE);
            // For unfinished reading tasks the button is replaced by a progress bar: finish 10 of
            // schedule 30 shows "10/30" plus the minute string, with max 30 and progress 10. Both
            // schedule values must parse as integers, or Integer.valueOf throws.
            if (status.equals("0")) {
                operate.setVisibility(View.GONE);
                progressRoot.setVisibility(View.VISIBLE);
                if (item.getTask_info() != null) {
                    // If the task here is null, the progress row stays visible with whatever text
                    // and progress the recycled row last had.
                    TaskBean.TaskInfoBean.Task task = item.getTask_info().getTask();
                    if (task != null) {
                        progress.setText(task.getFinish_schedule() + "/" + task.getTask_schedule()
                                + context.getString(R.string.str_time_of_minute));
                        progressBar.setMax(Integer.valueOf(task.getTask_schedule()));
                        progressBar.setProgress(Integer.valueOf(task.getFinish_schedule()));
                    }
                }
            } else if (status.equals("1")) {
                progressRoot.setVisibility(View.GONE);
                operate.setVisibility(View.VISIBLE);
                operate.setText(R.string.str_task_get);
                operate.setBackgroundResource(R.drawable.shape_recharge);
            } else if (status.equals("2")) {
                operate.setVisibility(View.VISIBLE);
                operate.setText(R.string.str_task_complete);
                operate.setBackgroundResource(R.drawable.shape_recharge_grey);
                progressRoot.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(taskId, "7")) { // 分享
            tvAdCount.setVisibility(View.GONE);
            operate.setVisibility(View.VISIBLE);
            progressRoot.setVisibility(View.GONE);
            if (status.equals("0")) {
                operate.setText(R.string.str_goto_share);
                operate.setBackgroundResource(R.drawable.shape_recharge);
            } else if (status.equals("1")) {
                operate.setText(R.string.str_task_get);
                operate.setBackgroundResource(R.drawable.shape_recharge);
            } else if (status.equals("2")) {
                operate.setText(R.string.str_task_complete);
                operate.setBackgroundResource(R.drawable.shape_recharge_grey);
            }
        } else if (TextUtils.equals(taskId, "8")) {
            TaskBean.TaskInfoBean.Task task = taskInfo.getTask();
            // If the task is null, the badge keeps the recycled row's number.
            if (task != null) {
                // The remaining count is schedule minus finish, for example 5 - 2 = 3. It is
                // written before the status check but shown only while status is "0".
                int witchCount = Integer.valueOf(task.getTask_schedule()) - Integer.valueOf(task.getFinish_schedule());
                tvAdCount.setText("" + witchCount);
            }
            operate.setVisibility(View.VISIBLE);
            progressRoot.setVisibility(View.GONE);
            if (status.equals("0")) {
                tvAdCount.setVisibility(View.VISIBLE);
                operate.setText(R.string.str_go_watch);
                operate.setBackgroundResource(R.drawable.shape_recharge);
            } else if (status.equals("1")) {
                tvAdCount.setVisibility(View.GONE);
                operate.setText(R.string.str_task_get);
                operate.setBackgroundResource(R.drawable.shape_recharge);
            } else if (status.equals("2")) {
                tvAdCount.setVisibility(View.GONE);
                operate.setText(R.string.str_task_complete);
                operate.setBackgroundResource(R.drawable.shape_recharge_grey);
            }
        }

        // The listener field is read at click time, so a listener set after binding is still used.
        // status and taskId are the values captured at this bind.
        operate.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTaskClick(status, taskId);
            }
        });
    }

    public interface OnTaskClickListener {
        void onTaskClick(String state, String taskType);
    }
}
