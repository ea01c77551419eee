package com.valtavik.fast.core.asynctask;

import static org.junit.Assert.assertEquals;

import com.lanvavio.android.house591.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The builder's callbacks run in order, the work off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class FastAsyncTaskTest {

    @Test
    public void runsTheCallbacksInOrder() {
        List<String> steps = new ArrayList<>();
        Thread main = Thread.currentThread();
        FastAsyncTask.<Integer, Void, String>newBuilder()
                .setPreExecute(() -> steps.add("pre"))
                .setDoInBackground(params -> (Thread.currentThread() == main ? "main " : "worker ") + (params[0] + params[1]))
                .setPostExecute(result -> steps.add(result))
                .start(2, 3);
        Screens.until(() -> steps.size() == 2, 10);
        assertEquals("[pre, worker 5]", steps.toString());
    }
}
