/*
 * Tracks the wallet's own activities (those extending SPBaseActivity) across Android tasks by
 * listening to application lifecycle callbacks once initialize has been called. It keeps one live
 * activity per task id, a creation-ordered list of weak references to every wallet activity so all
 * can be finished at once, and the task id of the most recently resumed wallet activity. Callers
 * fill in an entry class per task through putTaskEntryCls and read the task ids back with the
 * latest resumed task last. Weak references let destroyed activities be collected even while still
 * listed.
 */
package com.velvilor.wallet.bizbase.other;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * task管理类
 */
public final class SPWalletTaskManager {

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static SPWalletTaskManager sINSTANCE = new SPWalletTaskManager();

    ///////////////////////////////////
    // Constant/Variable Declaration
    ///////////////////////////////////
    private int mLatestResumedWalletTaskId;
    /**
     * Task id to entry class; filled only through putTaskEntryCls, and its keys are what
     * getWalletTaskArrayRecentAsLast reports.
     */
    private SparseArray<Class> mTaskIdEntryClsMap = new SparseArray<>();
    /**
     * Wallet activities in creation order; pruned on destroy and emptied by
     * finishAllWalletActivities.
     */
    private LinkedList<WeakReference<Activity>> mAllWalletActivityWeakRef = new LinkedList<>();
    /**
     * One representative activity per task, replaced only when the stored one is gone or
     * finishing.
     */
    private SparseArray<WeakReference<Activity>> mTaskIdActivityMap = new SparseArray<>();

    ///////////////////////////////////
    // singleton
    ///////////////////////////////////

    private SPWalletTaskManager() {

    }

    public static SPWalletTaskManager getInstance() {
        return sINSTANCE;
    }

    ///////////////////////////////////
    // interface command
    ///////////////////////////////////

    /**
     * 初始化
     */
    public void initialize() {
        // lifecycle callbacks registration
        SPContextProvider.getInstance().getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        // The unregister just before makes a repeated initialize leave one registration, so events
        // are not handled twice.
        SPContextProvider.getInstance().getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * 反初始化
     */
    public void cleanup() {
        // lifecycle callbacks unregistration
        SPContextProvider.getInstance().getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        // clear data
        clearData();
    }

    ///////////////////////////////////
    // data reply
    ///////////////////////////////////

    /**
     * 通过taskId获取到一个相关联的activity
     * @param taskId taskId
     * @return 一个activity
     */
    @Nullable
    public Activity getRelevantActivityByTaskId(int taskId) {
        // Returns null both for a task never seen and for one whose activity has been
        // garbage-collected.
        WeakReference<Activity> activityRef = mTaskIdActivityMap.get(taskId);
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * 获取包含所有相关的taskId的数组(最后那个为最新resume的)
     * @return taskId数组
     */
    @NonNull
    public int[] getWalletTaskArrayRecentAsLast() {
        // Example: keys {3, 7, 9} with latest resumed task 7 gives 3 and 9 in the loop, then 7
        // last: [3, 9, 7]. If the latest task has no entry class, the array is just the keys in
        // SparseArray's ascending order.
        int[] taskArray = new int[mTaskIdEntryClsMap.size()];
        int index = 0;
        int lastResumedIdx = -1;
        for (int i = 0; i < mTaskIdEntryClsMap.size(); i++) {
            if (mTaskIdEntryClsMap.keyAt(i) != mLatestResumedWalletTaskId) {
                taskArray[index] = mTaskIdEntryClsMap.keyAt(i);
                index++;
            } else {
                lastResumedIdx = i;
            }
        }
        if (lastResumedIdx >= 0) {
            taskArray[index] = mTaskIdEntryClsMap.keyAt(lastResumedIdx);
        }
        return taskArray;
    }

    /**
     * Null classes are ignored; a second call for the same task id replaces the earlier class.
     */
    public void putTaskEntryCls(int taskId, Class entryCls) {
        if (entryCls != null) {
            mTaskIdEntryClsMap.put(taskId, entryCls);
            SPLog.d("LIFECYCLE", String.format(Locale.CHINA,
                    "Put: taskId:%d, EntryCls:%s", taskId, entryCls.getSimpleName()));
        }
    }

    public Class getEntryClsByTask(int mTaskId) {
        return mTaskIdEntryClsMap.get(mTaskId);
    }

    /**
     * 移除相关id的Cls
     * @param taskId taskId
     */
    public void removeEntryClsByTask(int taskId) {
        mTaskIdEntryClsMap.remove(taskId);
    }

    /**
     * 清除资源占用
     */
    private void clearData() {
        // -1 means no task counts as latest resumed until a wallet activity resumes again.
        mLatestResumedWalletTaskId = -1;
        mTaskIdEntryClsMap.clear();
        mTaskIdActivityMap.clear();
    }

    /**
     * 销毁全部Activity
     */
    public void finishAllWalletActivities() {
        SPLog.v("LIFECYCLE", "(All activity list) Finish all activities!");
        // Walks from the tail so the newest activities finish first; collected or already
        // finishing ones are skipped, then every reference is dropped.
        Iterator<WeakReference<Activity>> iterator = mAllWalletActivityWeakRef.descendingIterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> next = iterator.next();
            if (next.get() != null && !next.get().isFinishing()) {
                next.get().finish();
            }
        }
        mAllWalletActivityWeakRef.clear();
    }

    ///////////////////////////////////
    // inner class/interface
    ///////////////////////////////////

    /**
     * activity生命周期管理
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Example: if activity A in task 5 is finishing when B is created in task 5, B takes
            // its place; if A is still live, A stays.
            if (activity instanceof SPBaseActivity) {
                WeakReference<Activity> activityWeakReference = mTaskIdActivityMap.get(activity.getTaskId());
                if (activityWeakReference == null
                        || activityWeakReference.get() == null
                        || activityWeakReference.get().isFinishing()) {
                    mTaskIdActivityMap.put(activity.getTaskId(), new WeakReference<Activity>(activity));
                    SPLog.d("LIFECYCLE", String.format(Locale.CHINA,
                            "Monitor, Put: taskId:%d, activity:%s", activity.getTaskId(),
                            activity.getClass().getSimpleName()));
                }

                // (All activity list) Add ref
                WeakReference<Activity> activityRef = new WeakReference<>(activity);
                SPLog.v("LIFECYCLE", String.format(Locale.CHINA,
                        "(All activity list) Add ref:%s (@%d)",
                        activity.getClass().getSimpleName(), activity.hashCode()));
                // Every wallet activity is appended, whether or not it became its task's
                // representative.
                mAllWalletActivityWeakRef.add(activityRef);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof SPBaseActivity) {
                // Only wallet activities update this, so resuming a host activity leaves the last
                // wallet task id in place.
                mLatestResumedWalletTaskId = activity.getTaskId();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // One pass removes the destroyed activity's reference and any references already
            // cleared by the collector; the per-task map is left as is and gets corrected on the
            // next create in that task.
            Iterator<WeakReference<Activity>> iterator = mAllWalletActivityWeakRef.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> next = iterator.next();
                if (next.get() == null || next.get() == activity) {
                    iterator.remove();
                    if (next.get() == null) {
                        // (All activity list) Remove empty ref
                        SPLog.v("LIFECYCLE", "(All activity list) Remove empty ref");
                    } else if (next.get() == activity) {
                        // (All activity list) Remove current ref
                        SPLog.v("LIFECYCLE", String.format(Locale.CHINA,
                                "(All activity list) Remove current ref: %s (@%d)",
                                next.get().getClass().getSimpleName(), next.get().hashCode()));
                    }
                }
            }
        }
    };
}
