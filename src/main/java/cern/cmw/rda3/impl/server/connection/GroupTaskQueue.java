/*
 * Holds tasks in one FIFO queue per group name. A single size counter spans all groups and caps
 * how many tasks are held at once. Callers add tasks, then poll or peek them one group at a time.
 */
package cern.cmw.rda3.impl.server.connection;

import cern.cmw.rda3.impl.common.scheduler.Task;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class GroupTaskQueue {

    private final Map<String, Queue<Task>> tasks = new HashMap<>();
    private int size = 0;
    private int maxSize;

    public GroupTaskQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public Task add(Task task) {
        String group = task.getGroup();
        // When full, the same task is handed back instead of being stored, so a non-null return
        // means rejection and null means accepted. With maxSize 2 and two tasks held, a third add
        // returns that third task.
        if (size == maxSize) {
            return task; // queue is full
        }
        Queue<Task> queue = tasks.get(group);
        if (queue == null) {
            queue = new LinkedList<>();
            tasks.put(group, queue);
        }
        queue.add(task);
        ++size;
        return null;
    }

    public Task poll(String group) {
        Task task = null;
        Queue<Task> queue = tasks.get(group);
        if (queue != null) {
            task = queue.poll();
            // size drops only when a task was actually removed, so polling an empty or unknown
            // group leaves it unchanged.
            if (task != null) {
                --size;
            }
        }
        return task;
    }

    public Task peek(String group) {
        Queue<Task> queue = tasks.get(group);
        if (queue != null) {
            return queue.peek();
        }
        return null;
    }

    public void clear() {
        tasks.clear();
        size = 0;
    }
}
