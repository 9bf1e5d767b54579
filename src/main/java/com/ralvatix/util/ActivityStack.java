/*
 * Keeps a process-wide record of open activities in push order, so that code can reach the newest
 * one, close chosen ones, or close them all. Callers reach it through the lazily built singleton,
 * but the record itself is a static stack. add creates that stack on first use and finishAll
 * discards it, so every other method treats a missing or empty stack as nothing to do. Closing
 * goes through finishActivity, which drops the entry and then calls finish; remove only drops the
 * entry.
 */
package com.ralvatix.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * <p>
 * 该类主要用来管理Activity的堆栈; 主要处理实现以下功能：<br>
 * 1.将Activity压栈<br/>
 * 2.获取栈顶Activity对象<br/>
 * 3.将指定的Activity对象出栈<br/>
 * 4.判断栈中是否存在某个Activity<br/>
 * 5.获取栈中堆积的Activity数量<br/>
 * 6.结束栈内的所有Activity<br/>
 * </p>
 */
public class ActivityStack {
    /**
     * Created lazily on the first push and set back to null by finishAll, so every
     * reader checks for null before use.
     */
    private static volatile Stack<Activity> activities;
    private static volatile ActivityStack instance;

    private ActivityStack() {
    }

    /**
     * 获取单例堆栈对象
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                // The second check, made under the class lock, stops two threads that both saw
                // null from each building an instance; the volatile field makes the finished
                // object visible to both.
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 返回栈中Activity的个数
     */
    public int getActivityCount() {
        return (activities == null) ? 0 : activities.size();
    }

    /**
     * 将Activity压入栈
     */
    public void add(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        // Entries append to the end, so the last element is the newest push, and the same activity
        // added twice is held twice.
        activities.add(activity);
    }

    /**
     * 获取栈顶Activity(堆栈中最后一个压入的)
     *
     * @return Activity
     */
    public Activity getTopActivity() {
        if (activities == null || activities.empty()) {
            return null;
        }
        return activities.lastElement();
    }

    /**
     * 出栈最后一个Activity(堆栈中最后一个压入的)
     */
    public void finishTopActivity() {
        if (activities == null || activities.empty()) {
            return;
        }
        Activity activity = activities.lastElement();
        finishActivity(activity);
    }

    /**
     * 出栈指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity == null || activities == null || activities.empty()) {
            return;
        }
        // Stack.remove drops only the first matching entry, so an activity pushed twice keeps its
        // other entry while finish is called once.
        activities.remove(activity);
        activity.finish();
    }

    /**
     * 出栈指定类的Activity
     */
    public void finishActivitiesByClass(Class<?> cls) {
        if (activities == null || activities.empty()) {
            return;
        }
        // Matches are gathered first and closed afterwards because finishActivity removes from
        // this same stack, and removing while the iterator is open would make the next step throw
        // ConcurrentModificationException.
        ArrayList<Activity> buffer = new ArrayList<>();
        Iterator<Activity> itr = activities.iterator();

        while (itr.hasNext()) {
            Activity act = itr.next();
            // Only an exact class match counts; an instance of a subclass of cls is left alone.
            if (act.getClass().equals(cls)) {
                buffer.add(act);
            }
        }

        for (Activity a : buffer) {
            finishActivity(a);
        }
    }

    /**
     * 结束给定的Activity
     */
    public void finishActivities(Activity... activities) {
        for (int i = 0; i < activities.length; i++) {
            finishActivity(activities[i]);
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        if (activities == null || activities.empty()) {
            return;
        }
        // The size is read once, and finish is called on each entry without removing it; all
        // entries are then cleared together.
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
        activities.clear();
        // With the stack dropped, getActivityCount returns 0 and the next add starts a new stack.
        activities = null;
    }

    /**
     * 指定的Activity出栈(该方法并不能使得Activity的生命周期被调用，因此要finish任务请使用上面的方法)
     */
    public void remove(Activity activity) {
        if (activities == null || activities.empty()) {
            return;
        }
        activities.remove(activity);
    }

    /**
     * 判断栈中是否已存在该Activity
     */
    public boolean containsActivity(Activity activity) {
        if (activities == null || activities.empty()) {
            return false;
        }
        for (Activity act : activities) {
            if (act.equals(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断栈中是否存在指定类的Activity
     */
    public boolean hasActivityOfClass(Class<?> cls) {
        if (activities == null || activities.empty()) {
            return false;
        }
        for (Activity act : activities) {
            if (act.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结束所有Activity并退出应用
     */
    public void exitApp() {
        finishAll();
        // System.exit ends the process at once, so nothing after this call runs.
        System.exit(0);
    }

}
