/*
 * Stand-in for Alibaba Alpha's AlphaManager (not served by any registry): keeps the projects added and, on start(),
 * runs their tasks in order: a task made for the UI thread is posted to the main looper, the others run one after
 * another on a worker thread.
 */
package com.alibaba.android.alpha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlphaManager {
    private static AlphaManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<Project> projects = new ArrayList<>();

    private AlphaManager() {
    }

    public static synchronized AlphaManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlphaManager();
        }
        return instance;
    }

    public synchronized void addProject(Project project) {
        projects.add(project);
    }

    public synchronized void start() {
        for (Project project : projects) {
            for (final Task task : project.getTasks()) {
                if (task.isInUiThread()) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        task.run();
                    } else {
                        mainHandler.post(task::run);
                    }
                } else {
                    worker.execute(task::run);
                }
            }
        }
        projects.clear();
    }
}
