/*
 * Singleton holding the delayed tasks issued by the server in a copy-on-write list, so readers can
 * iterate over a snapshot while the list is being replaced.
 */
package com.igexin.push.data;

import com.igexin.push.data.bean.PushTaskBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 服务器下发的延时任务
 */
public final class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private final TaskStore taskStore = new TaskStore();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public final TaskStore getTaskStore() {
        return taskStore;
    }

    public static final class TaskStore {
        public final List<PushTaskBean> tasks = new CopyOnWriteArrayList<PushTaskBean>();

        /**
         * 换成新的一组任务
         */
        public final void saveAll(List<PushTaskBean> list) {
            // Clearing and adding are two separate steps, so a reader in between can see an empty
            // list. A null argument throws after the clear and leaves the list empty.
            tasks.clear();
            tasks.addAll(list);
        }
    }
}
