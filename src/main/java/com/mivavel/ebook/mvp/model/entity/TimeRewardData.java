/*
 * Reading-time reward payload: the user's total reading time, an avatar, and a ladder of length
 * tasks, each with a minutes target and a voucher reward.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

/**
 * total_length is in seconds. Each length task has status "0" unfinished, "1" finished or "2"
 * received; task.num is its reading minutes and reward[0].num its vouchers, both as text.
 */
public class TimeRewardData {
    private InfoBean info;
    private String total_length;
    private List<LengthTaskBean> length_task;

    public InfoBean getInfo() {
        return info;
    }

    public String getTotal_length() {
        return total_length;
    }

    public List<LengthTaskBean> getLength_task() {
        return length_task;
    }

    /**
     * Shadows the package's InfoBean inside this class; only avatar is carried.
     */
    public static class InfoBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }

    public static class LengthTaskBean {
        private String status;
        private TaskInfoBean task_info;

        public String getStatus() {
            return status;
        }

        /**
         * Status is the only field that can be changed after parsing, e.g. from "1" finished to
         * "2" received.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public TaskInfoBean getTask_info() {
            return task_info;
        }

        public static class TaskInfoBean {
            private TaskBean task;
            private List<RewardBean> reward;

            public TaskBean getTask() {
                return task;
            }

            public List<RewardBean> getReward() {
                return reward;
            }

            /**
             * Reading target of the task: num is minutes as text, so "30" means 30 minutes, which
             * is 1800 against total_length in seconds.
             */
            public static class TaskBean {
                private String num;

                public String getNum() {
                    return num;
                }
            }

            public static class RewardBean {
                private String num;

                public String getNum() {
                    return num;
                }
            }
        }
    }
}
