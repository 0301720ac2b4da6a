/*
 * Turns an uncaught exception into its full stack-trace text and opens UncaughtExceptionActivity
 * in a new, cleared task with that text. It then ends the current process.
 */
package com.yl.frame.app;

import android.content.Context;
import android.content.Intent;

import com.yl.frame.main.UncaughtExceptionActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Shows an uncaught exception on UncaughtExceptionActivity (trace in the extra "msg") and ends
 * the broken process.
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    public MyUncaughtExceptionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes the trace, causes included, into the StringWriter, whose text
        // becomes the extra.
        e.printStackTrace(new PrintWriter(writer));
        Intent intent = new Intent(context, UncaughtExceptionActivity.class);
        // NEW_TASK lets the activity start from a context that may not be an activity. CLEAR_TASK
        // removes the activities of the old task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("msg", writer.toString());
        context.startActivity(intent);
        // The process is killed right after the start request. Code after this line runs only if
        // the kill has not yet taken effect.
        android.os.Process.killProcess(android.os.Process.myPid());
        // Exit with status 10 as a second way to end the process.
        System.exit(10);
    }
}
