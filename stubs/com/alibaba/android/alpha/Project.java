/*
 * Stand-in for Alibaba Alpha's Project (not served by any registry): the tasks of one startup project, run in the
 * order they were added.
 */
package com.alibaba.android.alpha;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Project {
    private final List<Task> tasks;

    private Project(List<Task> tasks) {
        this.tasks = Collections.unmodifiableList(new ArrayList<>(tasks));
    }

    List<Task> getTasks() {
        return tasks;
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();

        public Builder add(Task task) {
            tasks.add(task);
            return this;
        }

        public Project create() {
            return new Project(tasks);
        }
    }
}
