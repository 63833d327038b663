/*
 * Puts destructive or exporting work behind a yes-or-no dialog. Both public methods share confirm
 * and differ only in the question.
 */
package com.dalremex.kojicam.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the user to confirm before a task runs. Yes runs task on the UI thread; no runs the third
 * argument when there is one.
 */
public class TaskRunner {
    public static void runDelete(Context context, Runnable task, Runnable third) {
        confirm(context, "Delete the selected pictures?", task, third);
    }

    public static void runSave(Context context, Runnable task, Runnable third) {
        confirm(context, "Save the selected pictures to the gallery?", task, third);
    }

    /**
     * Returns as soon as the dialog shows, so task and third run later, from a button click.
     */
    private static void confirm(Context context, String message, final Runnable task, final Runnable third) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        task.run();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (third != null) {
                            third.run();
                        }
                    }
                })
                .show();
    }
}
