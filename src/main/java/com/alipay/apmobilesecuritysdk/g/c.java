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
            while (!a.c.isEmpty()) {
                Runnable r = a.c.pollFirst();
                if(r != null) {
                    r.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // Clearing the reference lets the next a(Runnable) call start a fresh worker.
            a.b = null;
        }
    }
}
