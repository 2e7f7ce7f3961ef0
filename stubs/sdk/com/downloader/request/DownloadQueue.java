// Replacement for PRDownloader (com.downloader), not served by any registry: downloads over HTTP with okhttp.
package com.downloader.request;

import com.downloader.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/** Shared client, worker threads and the id -> request table behind PRDownloader. */
public final class DownloadQueue {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    private static OkHttpClient client;
    private static ExecutorService executor;

    private DownloadQueue() {
    }

    public static synchronized void initialize() {
        if (client == null) {
            client = new OkHttpClient();
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, runnable -> {
                Thread thread = new Thread(runnable, "PRDownloader");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    static synchronized OkHttpClient client() {
        initialize();
        return client;
    }

    static int enqueue(DownloadRequest request) {
        initialize();
        // Ids come from a counter that starts at 1, so each start gets a new id even for the same
        // target. PRDownloader derives the id from url, dirPath and fileName, so the same target
        // keeps its id.
        int id = NEXT_ID.getAndIncrement();
        REQUESTS.put(id, request);
        executor.execute(request::run);
        return id;
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void cancelAll() {
        for (DownloadRequest request : REQUESTS.values()) {
            request.cancel();
        }
    }
}
