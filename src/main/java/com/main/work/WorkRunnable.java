package com.main.work;

import com.google.gson.Gson;
import com.main.bean.Fields;
import com.main.bean.Job;
import com.main.utils.ApiUtils;

import java.util.List;

public class WorkRunnable implements Runnable {

    private List tidList;

    private Job job;

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public List getTidList() {
        return tidList;
    }

    public void setTidList(List tidList) {
        this.tidList = tidList;
    }

    @Override
    public void run() {
        tidList.stream().forEach(e -> work((long) e));

    }

    private void work(long tid) {
        Fields fields = new Gson().fromJson(job.getFields(), Fields.class);
        if (fields == null) {
            fields = new Fields();
        }

        fields.setTid(tid);
        Job own = new Gson().fromJson(new Gson().toJson(job), Job.class);
        own.setFields(new Gson().toJson(fields));
        ApiUtils.getFullinfo(own);
    }
}
