package cern.accsoft.commons.core.jstack;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Writes the state of the threads of this JVM, in the manner of jstack: a dump of all threads with their stacks, the
 * threads that are deadlocked, and the busy threads (runnable, by CPU time used).
 */
public class ThreadDumper {

    private final PrintStream out;
    private final boolean lockInfo;
    private final ThreadMXBean threads = ManagementFactory.getThreadMXBean();

    /**
     * @param out where the dump goes; null for standard out
     * @param lockInfo whether the dump lists the monitors and synchronizers each thread holds
     */
    public ThreadDumper(OutputStream out, boolean lockInfo) {
        // A given stream is wrapped with auto-flush on println. Standard out is used as it is.
        this.out = out == null ? System.out : new PrintStream(out, true);
        this.lockInfo = lockInfo;
    }

    /**
     * Dumps all live threads with their full stacks.
     */
    public void dumpThreads() {
        // Lock details are requested only when the JVM supports them. Asking for unsupported
        // details makes dumpAllThreads throw UnsupportedOperationException.
        boolean monitors = lockInfo && threads.isObjectMonitorUsageSupported();
        boolean synchronizers = lockInfo && threads.isSynchronizerUsageSupported();
        ThreadInfo[] infos = threads.dumpAllThreads(monitors, synchronizers);
        out.println("Full thread dump (" + infos.length + " threads):");
        for (ThreadInfo info : infos) {
            print(info);
        }
        out.flush();
    }

    /**
     * Reports the threads that are deadlocked waiting for monitors or ownable synchronizers.
     * 
     * @return the number of deadlocked threads found
     */
    public int findDeadlocks() {
        // The full check also covers ownable synchronizers, but it needs synchronizer support.
        // Without that support, only monitor deadlocks are found.
        long[] ids = threads.isSynchronizerUsageSupported() ? threads.findDeadlockedThreads()
                : threads.findMonitorDeadlockedThreads();
        // Both detection calls return null when there is no deadlock. An empty array is treated
        // the same way.
        if (ids == null || ids.length == 0) {
            out.println("No deadlocks found.");
            out.flush();
            return 0;
        }
        out.println("Found " + ids.length + " deadlocked threads:");
        // A thread can end between detection and this call, which leaves a null entry.
        for (ThreadInfo info : threads.getThreadInfo(ids, true, true)) {
            if (info != null) {
                print(info);
            }
        }
        out.flush();
        return ids.length;
    }

    /**
     * Lists the runnable threads, the one that used the most CPU time first.
     */
    public void showBusyThreads() {
        List<ThreadInfo> busy = new ArrayList<ThreadInfo>();
        // Integer.MAX_VALUE asks for the whole stack without lock details. Threads that ended
        // after the ids were listed come back as null.
        for (ThreadInfo info : threads.getThreadInfo(threads.getAllThreadIds(), Integer.MAX_VALUE)) {
            if (info != null && info.getThreadState() == Thread.State.RUNNABLE) {
                busy.add(info);
            }
        }
        // Without CPU-time support, or with it disabled, the list keeps the order in which the
        // threads were returned.
        final boolean cpu = threads.isThreadCpuTimeSupported() && threads.isThreadCpuTimeEnabled();
        if (cpu) {
            // A thread that ended meanwhile reports -1 and sorts last.
            busy.sort(Comparator.comparingLong((ThreadInfo i) -> threads.getThreadCpuTime(i.getThreadId())).reversed());
        }
        out.println("Busy threads (" + busy.size() + "):");
        for (ThreadInfo info : busy) {
            out.println("\"" + info.getThreadName() + "\" id=" + info.getThreadId()
                    + (cpu ? " cpu=" + threads.getThreadCpuTime(info.getThreadId()) / 1000000L + "ms" : ""));
            StackTraceElement[] stack = info.getStackTrace();
            if (stack.length > 0) {
                // Only the top frame is printed, to show where each busy thread is running.
                out.println("\tat " + stack[0]);
            }
        }
        out.flush();
    }

    /**
     * Prints one thread: a header with name, id, state and any lock it waits on, then its frames,
     * then its synchronizers, then a blank line.
     */
    private void print(ThreadInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append('"').append(info.getThreadName()).append("\" id=").append(info.getThreadId()).append(' ')
                .append(info.getThreadState());
        if (info.getLockName() != null) {
            sb.append(" on ").append(info.getLockName());
        }
        if (info.getLockOwnerName() != null) {
            sb.append(" owned by \"").append(info.getLockOwnerName()).append("\" id=").append(info.getLockOwnerId());
        }
        out.println(sb);
        StackTraceElement[] stack = info.getStackTrace();
        MonitorInfo[] monitors = info.getLockedMonitors();
        for (int i = 0; i < stack.length; i++) {
            out.println("\tat " + stack[i]);
            for (MonitorInfo mi : monitors) {
                // Each monitor is printed under the frame at which it was taken. The array is
                // empty unless monitors were requested.
                if (mi.getLockedStackDepth() == i) {
                    out.println("\t-  locked " + mi);
                }
            }
        }
        LockInfo[] synchronizers = info.getLockedSynchronizers();
        // Empty unless synchronizers were requested, so the heading then does not appear.
        if (synchronizers.length > 0) {
            out.println("\tLocked synchronizers:");
            for (LockInfo li : synchronizers) {
                out.println("\t- " + li);
            }
        }
        out.println();
    }
}
