// Stand-in for Firebase JobDispatcher's Job: which service runs it, under which tag, and when.
package com.firebase.jobdispatcher;

public class Job implements JobParameters {

    Class<? extends JobService> service;
    String tag;
    Trigger trigger = Trigger.executionWindow(0, 0);

    @Override
    public String getTag() {
        return tag;
    }

    public static class Builder {
        private final Job job = new Job();

        public Builder setService(Class<? extends JobService> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            job.trigger = trigger;
            return this;
        }

        /**
         * Builds without checks; the library's build rejects a job that lacks a service or a tag.
         */
        public Job build() {
            return job;
        }
    }
}
