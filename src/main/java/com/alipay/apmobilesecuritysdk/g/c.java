package com.alipay.apmobilesecuritysdk.g;

final class c implements Runnable {
    final b a;

    c(b queue) {
        this.a = queue;
    }

    @Override
    public final void run() {
        try {
            // 设置默认优先级
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            // Tasks run in insertion order. An exception from a task ends the loop, and the rest
            // stay queued until the next a(Runnable) call.
            // The queue is read under the lock that a(Runnable) holds, and the reference is
            // cleared together with seeing the queue empty, so a task added meanwhile is either
            // taken here or starts a fresh worker.
            while (true) {
                Runnable r;
                synchronized (a) {
                    if (a.c.isEmpty()) {
                        a.b = null;
                        return;
                    }
                    r = a.c.pollFirst();
                }
                if(r != null) {
                    r.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // Clearing the reference lets the next a(Runnable) call start a fresh worker; one
            // started meanwhile keeps its own.
            synchronized (a) {
                if (a.b == Thread.currentThread()) {
                    a.b = null;
                }
            }
        }
    }
}
