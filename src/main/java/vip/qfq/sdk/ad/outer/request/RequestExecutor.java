package vip.qfq.sdk.ad.outer.request;

/**
 * 请求管理类
 */
public interface RequestExecutor {

    /**
     * 执行请求
     * @param request Request
     * @return {@link NetworkResponse}
     */
    NetworkResponse performRequest(Request<?> request);

}
