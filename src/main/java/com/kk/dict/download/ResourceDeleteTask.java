/*
 * Deletes one resource path on its own thread and sends a broadcast with the resource type when it
 * starts and when it finishes. The constructor adds the path to a static shared list before the
 * thread starts. run removes the path only after the finish broadcast, so isDeleting reports true
 * from construction until the result has been sent.
 */
package com.kk.dict.download;

import android.content.Context;
import android.content.Intent;

import com.kk.dict.util.CommonUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ResourceDeleteTask extends Thread {

    /**
     * Synchronized because constructors on callers' threads and run on worker threads change it at
     * the same time. A LinkedList keeps duplicates, and remove drops only the first match.
     */
    private static List<String> deletingPaths = Collections
            .synchronizedList(new LinkedList<String>());
    private Context context;
    private String path;
    private int type;

    public ResourceDeleteTask(Context context, String path, int type) {
        this.context = context;
        this.path = path;
        this.type = type;
        deletingPaths.add(path);
    }

    @Override
    public void run() {
        super.run();

        sendStartBroadcast();
        // The boolean result goes out unchanged in the finish broadcast as the result extra, next
        // to the same type extra the start broadcast carried.
        boolean result = CommonUtils.deleteFile(new File(path));
        sendFinishBroadcast(result);
        deletingPaths.remove(path);
    }

    public static boolean isDeleting(String path) {
        return deletingPaths.contains(path);
    }

    private void sendStartBroadcast() {
        Intent intent = new Intent("com.kk.dict.chengyu.action.broadcast_delete_start");
        intent.putExtra("param_delete_type", type);
        context.sendBroadcast(intent);
    }

    private void sendFinishBroadcast(boolean result) {
        Intent intent = new Intent("com.kk.dict.chengyu.action.broadcast_delete_finished");
        intent.putExtra("param_delete_type", type);
        intent.putExtra("param_delete_result", result);
        context.sendBroadcast(intent);
    }
}
