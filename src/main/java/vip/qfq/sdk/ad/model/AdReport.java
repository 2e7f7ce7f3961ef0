/*
 * AdReport gathers the identifiers of one ad event, either through chained setters or from a slot
 * and ad info via fromSlot. report() maps those identifiers onto an AdRequest and sends it with
 * AdApi.eventReport. The keys list records which event ids have already been sent. copy() hands
 * the same list object to the copy, so an AdReport and its copies share that record: once any of
 * them reports an eventId, the others skip it. Set eventId before calling report(), because it is
 * both the dedup key and the value sent.
 */
package vip.qfq.sdk.ad.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vip.qfq.sdk.ad.api.AdApi;
import vip.qfq.sdk.ad.model.request.AdRequest;
import vip.qfq.sdk.ad.outer.request.Response;
import vip.qfq.sdk.ad.util.StringUtils;

public class AdReport {

    private String adId, actionId, taskId, userId, eventId, extra, source, channel,adCode;
    private int position;
    /**
     * Event ids already reported; each new instance starts with its own empty list. keys(List)
     * replaces it with the caller's list object itself.
     */
    private List<String> keys = new ArrayList<>();

    @Override
    public Object clone() {
        // Delegates to copy() rather than super.clone(), so the class needs no Cloneable and
        // shares keys exactly as copy() does.
        return copy();
    }

    private AdReport() {
    }

    public static AdReport create() {
        return new AdReport();
    }

    /**
     * Takes actionId, taskId and adCode from the slot and stores index as position. adId and
     * channel are filled only when qfqAdInfo is non-null and stay null otherwise.
     */
    public static AdReport fromSlot(QfqAdSlot slot, int index, QfqAdInfo qfqAdInfo) {
        AdReport adReport = new AdReport();
        adReport.actionId = slot.getActionId();
        adReport.taskId = slot.getTaskId();
        adReport.adCode = slot.getAdCode();
        adReport.position = index;
        if (qfqAdInfo != null) {
            adReport.adId = qfqAdInfo.getAdId();
            adReport.channel = qfqAdInfo.getChannel();
        }
        return adReport;
    }

    public AdReport adId(String adId) {
        this.adId = adId;
        return this;
    }

    public AdReport actionId(String actionId) {
        this.actionId = actionId;
        return this;
    }

    public AdReport taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public AdReport userId(String userId) {
        this.userId = userId;
        return this;
    }

    public AdReport eventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public AdReport extra(String extra) {
        this.extra = extra;
        return this;
    }

    public AdReport source(String source) {
        this.source = source;
        return this;
    }

    public AdReport adCode(String adCode) {
        this.adCode = adCode;
        return this;
    }


    public AdReport channel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Raw List stored by reference, not copied, so later changes by the caller show up in this
     * report's dedup check.
     */
    public AdReport keys(List keys) {
        this.keys = keys;
        return this;
    }

    public void report() {
        try {
            // 同一事件只上报一次
            if (keys.contains(this.eventId)) {
                return;
            }
            // The id is recorded before the request is built and sent, so a request that throws
            // below still counts as reported and is not retried.
            keys.add(this.eventId);

            AdRequest request = new AdRequest();
            request.setCodeId(adId);
            request.setActionId(actionId);
            request.setTaskId(taskId);
            // Fields go into differently named request slots: userId into className, eventId into
            // methodName, source into returnValue, channel into platform.
            request.setClassName(userId);
            request.setMethodName(eventId);
            request.setParamValue(StringUtils.isBlank(extra) ? "":extra);
            request.setReturnValue(source);
            request.setCode(adCode);
            request.setPlatform(channel);

            AdApi.getInstance().eventReport(request,new Response.JsonResponseListener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {

                }
            },null);

        } catch (Exception e) {
            // Any exception in building or sending is printed and swallowed, so report() never
            // throws to its caller.
            e.printStackTrace();
        }

    }
    /**
     * Copies every field except position, which stays 0 in the copy, and passes keys by reference.
     */
    public AdReport copy(){
        return AdReport.create()
                .adId(adId)
                .actionId(actionId)
                .taskId(taskId)
                .userId(userId)
                .eventId(eventId)
                .extra(extra)
                .source(source)
                .adCode(adCode)
                .channel(channel)
                .keys(keys);
    }

}
