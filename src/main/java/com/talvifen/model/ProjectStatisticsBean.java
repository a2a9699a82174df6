/*
 * Plain holder for one project's statistics: a task status and four rates for task completion,
 * problem finding, inspection coverage and rectification completion. All five are kept as strings
 * with no parsing or range checks, so any formatting such as a percent sign is left to whoever
 * sets them. Unlike the other models in this package it is not Serializable.
 */
package com.talvifen.model;

/**
 * 项目统计实体
 */
public class ProjectStatisticsBean {

    private String status;//任务状态

    private String taskCompletionRate;//任务完成率

    private String problemFindingRate;//问题发现率
    private String sweepCoveraeRate;//巡检覆盖率
    private String rectCompletionRate;//整改完成率

    /**
     * 获取任务状态
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 获取任务完成率
     */
    public String getTaskCompletionRate() {
        return taskCompletionRate;
    }

    public void setTaskCompletionRate(String taskCompletionRate) {
        this.taskCompletionRate = taskCompletionRate;
    }

    /**
     * 获取问题发现率
     */
    public String getProblemFindingRate() {
        return problemFindingRate;
    }

    public void setProblemFindingRate(String problemFindingRate) {
        this.problemFindingRate = problemFindingRate;
    }

    /**
     * 获取巡检覆盖率
     */
    public String getSweepCoveraeRate() {
        return sweepCoveraeRate;
    }

    public void setSweepCoveraeRate(String sweepCoveraeRate) {
        this.sweepCoveraeRate = sweepCoveraeRate;
    }

    /**
     * 获取整改完成率
     */
    public String getRectCompletionRate() {
        return rectCompletionRate;
    }

    public void setRectCompletionRate(String rectCompletionRate) {
        this.rectCompletionRate = rectCompletionRate;
    }

}
