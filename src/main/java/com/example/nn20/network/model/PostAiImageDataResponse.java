/*
 * Holds the Gson-parsed state of an image generation task: a code/msg envelope around data with a
 * task id, a status string, per-status counts and a list of results. The JSON uses snake_case and
 * upper-case keys, so the SerializedName values, not the Java field names, must match the wire
 * format. Every field is boxed or a reference, so absent keys leave null.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostAiImageDataResponse {
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataDTO getData() {
        return data;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        /**
         * taskStatus is kept as a raw string; nothing here maps it to states, so callers compare
         * it against the exact values in the response.
         */
        @SerializedName("task_status")
        private String taskStatus;
        @SerializedName("task_metrics")
        private TaskMetricsDTO taskMetrics;
        /**
         * results may be null or empty, so check its size before reading index 0.
         */
        @SerializedName("results")
        private List<ResultsDTO> results;
        @SerializedName("task_id")
        private String taskId;

        public String getTaskStatus() {
            return taskStatus;
        }

        public TaskMetricsDTO getTaskMetrics() {
            return taskMetrics;
        }

        public List<ResultsDTO> getResults() {
            return results;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskStatus(String taskStatus) {
            this.taskStatus = taskStatus;
        }

        public void setTaskMetrics(TaskMetricsDTO taskMetrics) {
            this.taskMetrics = taskMetrics;
        }

        public void setResults(List<ResultsDTO> results) {
            this.results = results;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        /**
         * Counts read from the upper-case keys FAILED, SUCCEEDED and TOTAL; nothing here checks
         * that failed plus succeeded equals total, so do not rely on it.
         */
        public static class TaskMetricsDTO {
            @SerializedName("FAILED")
            private Integer failed;
            @SerializedName("SUCCEEDED")
            private Integer succeeded;
            @SerializedName("TOTAL")
            private Integer total;

            public Integer getFailed() {
                return failed;
            }

            public Integer getSucceeded() {
                return succeeded;
            }

            public Integer getTotal() {
                return total;
            }

            public void setFailed(Integer failed) {
                this.failed = failed;
            }

            public void setSucceeded(Integer succeeded) {
                this.succeeded = succeeded;
            }

            public void setTotal(Integer total) {
                this.total = total;
            }
        }

        /**
         * One result entry; actual_prompt and orig_prompt are separate keys, so both texts are
         * kept side by side with the image url.
         */
        public static class ResultsDTO {
            @SerializedName("actual_prompt")
            private String actualPrompt;
            @SerializedName("orig_prompt")
            private String origPrompt;
            /**
             * url is stored as given, with no check that it is well formed.
             */
            @SerializedName("url")
            private String url;

            public String getActualPrompt() {
                return actualPrompt;
            }

            public String getOrigPrompt() {
                return origPrompt;
            }

            public String getUrl() {
                return url;
            }

            public void setActualPrompt(String actualPrompt) {
                this.actualPrompt = actualPrompt;
            }

            public void setOrigPrompt(String origPrompt) {
                this.origPrompt = origPrompt;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
