package cern.japc.spi.transaction;

import cern.japc.transaction.Transaction;
import cern.japc.transaction.TransactionException;
import cern.japc.transaction.TransactionRuntimeException;

import java.util.LinkedList;
import java.util.List;

/**
 * This class handles a sequence of Tasks which access the hardware. A
 * {@link HardwareAccessTask} is used to specify a small work unit which access
 * the hardware, such as reading or writing a value. These tasks are sequenced
 * and performed, one after the other, on a separated thread.
 * <p>
 * Task are added with the {@link #addSetValueTask(HardwareAccessTask)}method.
 * Tasks are performed sequentially in the given order by an internal thread.
 * <p>
 * Once all the tasks are performed and {@link #commit()} has been called, an
 * implementation specific task is added to commit the sent values. The result
 * of this final task is given as the result of the commit.
 */
public abstract class SequentialTransaction extends AbstractTransaction {
    /**
     * The thread which executes all the {@link HardwareAccessTask}that are
     * added.
     */
    private TaskRunnerThread runnerThread = new TaskRunnerThread("TransactionThread");
    /** the list of the task (the {@link CommitTask}is not included. */
    private List setValueTaskList;
    /** The flag indicating if the commit has been called */
    private boolean hasCommitBeenCalled;
    /** The number of task which are waiting to be performed. */
    private int pendingSendToHardwareTasksCount;

    /**
     * Creates a new SequentialTransaction object.
     */
    protected SequentialTransaction() {
        // Each transaction starts its own worker thread here. The thread keeps waiting for tasks
        // until the commit task, an abort or a task failure stops it.
        this.runnerThread.start();
        this.setValueTaskList = new LinkedList();
    }

    /**
     * Add a HardwareAccessTask (such as writing a value) to the internal
     * thread of this transaction.
     * <p>
     * The {@link HardwareAccessTask#performTask()}method of the given task
     * will be called when this transaction will add its value to the thread of
     * the device it belongs.
     * <P>
     * If a task fails, the transaction fails.
     * <p>
     * Note that this method cannot be called once the transaction has been
     * committed or aborted.
     *
     *
     * @param task
     *            The task to be performed.
     *
     * @throws TransactionRuntimeException
     *             If the {@link #commit()}method has already been called.
     */
    public void addSetValueTask(HardwareAccessTask task) {
        // Any commit request blocks new tasks, even before the commit task has run.
        if (this.hasCommitBeenCalled || getState() == Transaction.COMMITTED) {
            throw new TransactionRuntimeException("Cannot add a sending task on a commited transaction");
        }

        if (getState() == Transaction.ABORTED) {
            throw new TransactionRuntimeException("Cannot add a sending task on an aborted transaction");
        }

        // Tasks added after a failure are dropped silently.
        if (getState() == Transaction.FAILED) {
            return;
        }

        synchronized (this) {
            // The state is SENDING before the worker can finish this task and call setReadyState.
            setSendingState();
            this.setValueTaskList.add(task);
            // Incremented before queueing. If the task were queued first, the worker could complete it
            // while the counter was still 0 and skip the READY transition.
            ++this.pendingSendToHardwareTasksCount;
        }
        this.runnerThread.addTask(task);
    }

    /**
     * Returns the number of values that will be sent to the hardware if the
     * {@link #commit()} method is called. For this specific implementation, it
     * corresponds to the number of task which has been added to this
     * transaction.
     *
     *
     * @return the number of values that will be sent to the hardware
     */
    @Override
    public final int getPendingValueCount() {
        // Counts down as tasks complete, so this is what is still outstanding, not the total ever
        // added.
        return this.pendingSendToHardwareTasksCount;
    }

    /**
     * Stops the thread, abort all the task and clear the internal list.
     */
    @Override
    protected void performAbort() {
        // Queued tasks are discarded. A task already running finishes, but the transaction is
        // ABORTED by then.
        this.runnerThread.stopActivity();
        this.runnerThread = null;
        this.setValueTaskList.clear();
    }

    /**
     * If {@link #commit()}is called, this method add a {@link CommitTask}to the
     * thread.
     *
     */
    @Override
    protected final void performCommitWhenReady() {
        // The CommitTask is queued behind every set task, so it runs after all of them, whether or
        // not READY has been reached.
        this.hasCommitBeenCalled = true;
        this.runnerThread.addTask(new CommitTask());
    }

    /**
     * Must be implemented by subclasses to perform the commit of the sent
     * values. This method will be called after all the task previously added
     * with {@link #addSetValueTask(HardwareAccessTask)} have been performed.
     * The result of this commit should be considered as the result of the
     * {@link #commit()} method, for example, if this method throws an exception,
     * the transaction fails.
     *
     *
     * @param sentTasks
     *            The list of {@link HardwareAccessTask}which have been added
     *            before the call of this method. There are no more task in
     *            this list.
     *
     * @throws TransactionException
     *             If the commit failed.
     */
    protected abstract void commitSentValues(HardwareAccessTask[] sentTasks) throws TransactionException;

    /**
     * An implementation of a {@link HardwareAccessTask}which calls the
     * {@link SequentialTransaction#commitSentValues(HardwareAccessTask[])} with all
     * the {@link HardwareAccessTask}which have been added to this transaction.
     */
    private class CommitTask implements HardwareAccessTask {
        /**
         * Create a new CommitTask object.
         */
        public CommitTask() {
        }

        /**
         * Calls the {@link SequentialTransaction#commitSentValues(HardwareAccessTask[])}
         * with all the {@link HardwareAccessTask}which have been added to this
         * transaction. Then stops the internal thread.
         *
         *
         * @throws TransactionException
         *             If the commit failed.
         */
        @Override
        public void performTask() throws TransactionException {
            // Snapshot and clear the list first, so commitSentValues receives exactly the tasks
            // sent and the list is empty afterwards.
            HardwareAccessTask[] result = new HardwareAccessTask[SequentialTransaction.this.setValueTaskList.size()];
            SequentialTransaction.this.setValueTaskList.toArray(result);
            SequentialTransaction.this.setValueTaskList.clear();
            // If this throws, the lines below are skipped. run() then sets FAILED and stops the
            // worker.
            commitSentValues(result);

            // The worker ends after the commit task; nothing queued later will run.
            SequentialTransaction.this.runnerThread.stopActivity();
            SequentialTransaction.this.runnerThread = null;
        }

        /**
         * Returns a String describing this task.
         *
         */
        @Override
        public String toString() {
            return "Commiting sent values"; //$NON-NLS-1$
        }
    }

    /**
     * An internal thread which sequentially performs the {@link HardwareAccessTask}
     * that are added to it.
     */
    private class TaskRunnerThread extends Thread {
        /** The tasks to perform */
        private List tasksList = new LinkedList();
        /** The flag indicating whether or not the thread can be terminated */
        private boolean shouldRun = true;

        /**
         * Create a new runner task and assign the given name. The name is used
         * for debugging purpose. No more than one task can be running at any
         * given time.
         *
         *
         * @param name
         *            the name of the thread
         */
        public TaskRunnerThread(String name) {
            super(name);
        }

        /**
         * Add the task to the list and notifies the internal thread.
         *
         *
         * @param task
         *            the task to add to the thread task list.
         */
        public void addTask(HardwareAccessTask task) {
            // notify suffices because only the worker thread waits on this list.
            synchronized (this.tasksList) {
                this.tasksList.add(task);
                this.tasksList.notify();
            }
        }

        /**
         * Stops all task from being performed and exit the thread. The task
         * currently being performed is not aborted.
         */
        public void stopActivity() {
            synchronized (this.tasksList) {
                // Queued tasks are dropped, and notify wakes pickUpTask so that it returns null.
                this.shouldRun = false;
                this.tasksList.clear();
                this.tasksList.notify();
            }
        }

        /**
         * Removes a task from the list and performs it. If the task
         * successfully performed then notify the transaction, otherwise
         * the transaction fails and the thread stops. If there are no more task to perform, the
         * thread is kept alive and waits for new task to perform. The thread is
         * kept running until {@link #stopActivity()}is called.
         */
        @Override
        public void run() {
            while (this.shouldRun) {
                HardwareAccessTask task = pickUpTask();

                if (task != null) {
                    try {
                        task.performTask();
                        // The CommitTask is not counted, so this guard keeps its completion from
                        // driving the counter below zero. Example: 2 set tasks give 2, then 1,
                        // then 0 and READY; the CommitTask finds 0 and skips.
                        synchronized (SequentialTransaction.this) {
                            if (SequentialTransaction.this.pendingSendToHardwareTasksCount > 0) {
                                --SequentialTransaction.this.pendingSendToHardwareTasksCount;

                                if (SequentialTransaction.this.pendingSendToHardwareTasksCount == 0) {
                                    setReadyState();
                                }
                            }
                        }
                    } catch (TransactionException e) {
                        // The task is described by its toString; a failed commit is reported as
                        // "Commiting sent values".
                        setFailedState("Failure while executing task " + task.toString(), e); //$NON-NLS-1$
                        // Called from the worker itself: the queue is cleared and the loop exits
                        // because shouldRun is now false.
                        stopActivity();
                    } catch (RuntimeException e) {
                        setFailedState("Failure while executing task " + task.toString(), new TransactionException(e)); //$NON-NLS-1$
                        stopActivity();
                    }
                }
            }
        }

        /**
         * Returns the next task to perform or null if no more activity is
         * performed.
         *
         *
         * @return the next task to perform or null.
         */
        private HardwareAccessTask pickUpTask() {
            synchronized (this.tasksList) {
                while (true) {
                    if (!this.tasksList.isEmpty()) {
                        // FIFO: tasks run in the order they were added.
                        return (HardwareAccessTask) this.tasksList.remove(0);
                    } else {
                        try {
                            this.tasksList.wait();
                        } catch (InterruptedException e) {
                            // ignore
                        }

                        // Checked only after a wait. stopActivity clears the list, so after it the
                        // worker ends up here and returns null.
                        if (!this.shouldRun) {
                            return null;
                        }
                    }
                }
            }
        }
    }
}
