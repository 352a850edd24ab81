/*
 * Payload of the task list: each entry pairs a task's code and state with what to show for it and
 * how far it has got.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

/**
 * task_id: 4 bookshelf, 5 recharge, 6 reading, 7 share, 8 watch ads. status: "0" unfinished,
 * "1" finished, "2" received. The schedules are numeric strings.
 */
public class TaskData {
    private List<TaskBean> task;

    public List<TaskBean> getTask() {
        return task;
    }

    /**
     * One task; task_id and status are kept as strings, so a finished task reads status "1", not
     * the number 1.
     */
    public static class TaskBean {
        private String task_id;
        private String status;
        private TaskInfoBean task_info;

        public String getTask_id() {
            return task_id;
        }

        public String getStatus() {
            return status;
        }

        public TaskInfoBean getTask_info() {
            return task_info;
        }

        /**
         * Display part of a task: icon, title and description, with its progress nested under
         * task.
         */
        public static class TaskInfoBean {
            private String icon;
            private String title;
            private String desc;
            private Task task;

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public Task getTask() {
                return task;
            }

            /**
             * The two schedule values arrive as text; they must be parsed as integers before they
             * can be compared.
             */
            public static class Task {
                private String task_schedule;
                private String finish_schedule;

                public String getTask_schedule() {
                    return task_schedule;
                }

                public String getFinish_schedule() {
                    return finish_schedule;
                }
            }
        }
    }
}
