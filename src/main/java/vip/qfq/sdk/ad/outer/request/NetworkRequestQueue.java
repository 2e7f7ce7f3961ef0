/*
 * Queues requests on a single worker thread, so they run one at a time in the order add() received
 * them. Each request is attempted through performRequest; an I/O failure is handed to the
 * request's RetryPolicy, which either allows another attempt or throws. A response is accepted
 * only with a 2xx status, then parsed on the worker thread. Both the result and any RequestError
 * are posted to the main looper, so listeners run on the UI thread.
 */
package vip.qfq.sdk.ad.outer.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the requests added to it one after another on a background thread, retrying each by its
 * RetryPolicy, and delivers the result on the main thread.
 */
public class NetworkRequestQueue implements RequestExecutor {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    /**
     * One thread for every request, so a slow request delays the ones added after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void add(final Request<?> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    private <T> void execute(final Request<T> request) {
        try {
            NetworkResponse response;
            // Repeats until an attempt returns. An I/O failure becomes the package's
            // TimeoutException, and the policy's retry either returns, starting another attempt,
            // or throws, ending the loop in the outer catch.
            while (true) {
                try {
                    response = performRequest(request);
                    break;
                } catch (UncheckedIOException e) {
                    request.getRetryPolicy().retry(new TimeoutException(e.getCause()));
                }
            }
            // Only I/O failures are retried. For example, a 503 arrives as a response and fails at
            // once as a ResponseException, without another attempt.
            if (response.statusCode < 200 || response.statusCode > 299) {
                throw new ResponseException(response);
            }
            // Parsing runs on the worker thread; only the delivery is moved to the main thread.
            final T result = request.parseResponse(response);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverResponse(result);
                }
            });
        } catch (final RequestError error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverError(error);
                }
            });
        }
    }

    /**
     * One attempt; an I/O failure is thrown as UncheckedIOException.
     */
    @Override
    public NetworkResponse performRequest(Request<?> request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        if (request.getBody() != null) {
            builder.post(RequestBody.create(JSON, request.getBody()));
        }
        // newBuilder shares the base client's connections while giving this call the policy's
        // timeout for the whole call.
        OkHttpClient timed = client.newBuilder()
                .callTimeout(request.getRetryPolicy().getTimeoutMs(), TimeUnit.MILLISECONDS).build();
        try (Response response = timed.newCall(builder.build()).execute()) {
            // A missing body becomes an empty array, so parseResponse always receives non-null
            // data; try-with-resources closes the response.
            return new NetworkResponse(response.code(), response.body() == null ? new byte[0] : response.body().bytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
