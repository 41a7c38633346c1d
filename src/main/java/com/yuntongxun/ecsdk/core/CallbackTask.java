package com.yuntongxun.ecsdk.core;

/**
 * Runs the stored result through target.process on whichever thread runs this task. A null target
 * makes the task a no-op.
 */
public final class CallbackTask implements Runnable {
    private String argument;
    private BaseTask target;

    @Override
    public final void run() {
        if (target != null) {
            target.process(argument);
        }
    }

    /**
     * Constructs a new CallbackTask with the given callback task and argument.
     * @param target    the task to run the argument through, may be null
     * @param argument   the result
     */
    protected CallbackTask(BaseTask target, String argument) {
        this.argument = argument;
        this.target = target;
    }
}
