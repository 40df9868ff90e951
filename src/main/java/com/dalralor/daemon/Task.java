package com.dalralor.daemon;

import java.io.Serializable;

/** 任务接口
 */

public interface Task extends Serializable {


    /** 执行各种操作*/
    public void run();

    /** 停止执行操作 各种销毁操作*/
    public void stop();
}
