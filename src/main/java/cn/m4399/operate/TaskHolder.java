/*
 * Holds a Task that subclasses assign, plus a finished flag that finish sets and nothing resets.
 */
package cn.m4399.operate;

public abstract class TaskHolder {

    private boolean mFinished = false;

    protected Task mTask;

    public final Task getTask() {
        return mTask;
    }

    public final void finish() {
        mFinished = true;
    }

    public final boolean isFinished() {
        return mFinished;
    }
}
