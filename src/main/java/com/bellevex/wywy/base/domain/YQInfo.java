/*
 * Holds the schedule and invite-success reply as nested read-only beans whose list entries carry
 * an id, task id, schedule type and title, all as text.
 */
package com.bellevex.wywy.base.domain;

import java.util.List;

/**
 * get_schedules（待办）和 invite_success_users 的返回：Response.list。
 */
public class YQInfo {

    /**
     * Named with a capital R like the reply's Response key; no setter exists, so this class never
     * assigns it.
     */
    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    public static class ResponseBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String task_id;
            private String schedule_type;
            private String title;

            public String getId() {
                return id;
            }

            public String getTask_id() {
                return task_id;
            }

            public String getSchedule_type() {
                return schedule_type;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
