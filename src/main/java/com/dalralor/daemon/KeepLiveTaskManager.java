/*
 * A process-wide, lazily created registry of Task objects, kept in insertion order.
 * KeepLiveManager's Builder adds tasks to it, and its polling timer calls runTask when the watched
 * service is not running.
 */
package com.dalralor.daemon;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Task 管理
 */

public class KeepLiveTaskManager {

    private static KeepLiveTaskManager instance = null;

    /** 当前任务列表 */
    private List<Task> tasks;


    private KeepLiveTaskManager(){
        tasks = new ArrayList<>();
    }

    /** 单例模式 */
    public synchronized static KeepLiveTaskManager getInstance(){
        // getInstance is synchronized, so concurrent first calls still create exactly one
        // instance.
        if(instance == null){
            instance = new KeepLiveTaskManager();
        }
        return instance;
    }

    public void addTask(@Nullable Task task){
        // Duplicates are judged by equals, so a task equal to one already held is not added again.
        if(!hasTask(task)){
            tasks.add(task);
        }
    }

    public boolean hasTask(@Nullable Task task){
        if(task == null){
            return false;
        }
        return tasks.contains(task);
    }

    public void removeTask(@NonNull Task task){
        if(hasTask(task)){
            tasks.remove(task);
        }
    }

    public void clear(){
        tasks.clear();
    }

    @Nullable
    public Task getTask(int index){
        // Returns null for an index at or past the end instead of throwing.
        if(tasks.isEmpty() || tasks.size() <= index){
            return null;
        }
        return tasks.get(index);
    }

    public int size(){
        return tasks.size();
    }

    @NonNull
    public List<Task> getTasks(){
        // Returns the live list, so changes a caller makes act on the manager's own tasks.
        return tasks;
    }

    /** 执行任务*/
    public void runTask(){
        List<Task> tasks = getTasks();
        if(tasks.isEmpty()){
            return;
        }
        // Tasks run in insertion order on the caller's thread. A task that adds or removes tasks
        // while running makes the iterator throw ConcurrentModificationException, and an exception
        // from one task stops the rest.
        Iterator<Task> taskIterator = tasks.iterator();
        while (taskIterator.hasNext()){
            Task task = taskIterator.next();
            task.run();
        }
    }

}
