/*
 * Runs Rx work on an Android Handler's thread. scheduleDirect posts a single task, while each
 * Worker tags its messages with itself so that dispose can drop all of them that are still pending
 * at once. Every task is wrapped in b_3, which reports exceptions to RxJavaPlugins and can be
 * removed from the Handler before it runs. Scheduling on a worker after dispose returns an already
 * disposed result and queues nothing.
 */
package io.reactivex.android.b;

import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

final class b_2 extends Scheduler {

    private final Handler b;

    b_2(Handler handler) {
        this.b = handler;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        // The null checks come before the plugin hook, so a missing argument fails at once.
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        run = RxJavaPlugins.onSchedule(run);

        b_3 scheduled = new b_3(b, run);
        // The returned b_3 can later be disposed to remove this posted callback.
        b.postDelayed(scheduled, unit.toMillis(delay));

        return scheduled;
    }

    @Override
    public Scheduler.Worker createWorker() {
        // Each worker shares this Handler but keeps its own disposed flag.
        return new a_2(b);
    }

    private static final class a_2 extends Scheduler.Worker {
        private final Handler a;
        /**
         * Set by dispose and read while scheduling, possibly on other threads, hence volatile.
         */
        private volatile boolean b;

        a_2(Handler handler) {
            this.a = handler;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            if (b) {
                return Disposables.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);

            b_3 scheduled = new b_3(a, run);

            Message message = Message.obtain(a, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.
            // A delay of 2 seconds becomes 2000 ms on the Handler's message queue.
            a.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (b) {
                a.removeCallbacks(scheduled);
                return Disposables.disposed();
            }

            return scheduled;
        }

        @Override
        public void dispose() {
            b = true;
            // Removes only the queued messages whose token is this worker, so runnables of other
            // workers on the same Handler stay.
            a.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return b;
        }
    }

    private static final class b_3 implements Disposable, Runnable {
        private final Handler a;
        private final Runnable b;
        private volatile boolean c; // Tracked solely for isDisposed().

        b_3(Handler handler, Runnable runnable) {
            this.a = handler;
            this.b = runnable;
        }

        @Override
        public void run() {
            try {
                // Exceptions are handed to RxJavaPlugins.onError instead of propagating out of the
                // Handler callback.
                b.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void dispose() {
            c = true;
            // Removing the callback stops the task only if it has not yet run; a task already
            // running finishes.
            a.removeCallbacks(this);
        }

        @Override
        public boolean isDisposed() {
            return c;
        }
    }
}
