/*
 * QfqBaseInfo is the base of response models and holds status, msg and an optional ext. Subclasses
 * supply jsonObjToJavaBean for their own payload. commonJsonObjToJavaBean fills the shared fields
 * from the same response object. ResExt is a non-static inner class, so each ResExt belongs to a
 * QfqBaseInfo instance.
 */
package vip.qfq.sdk.ad.model;

import java.io.Serializable;

import org.json.JSONObject;

/*
数据模型基类
 */
public abstract class QfqBaseInfo implements Serializable {
    /**
     * 状态码
     */
    private int status;
    /**
     * 描述消息
     */
    private String msg;
    /**
     * 扩展信息
     */
    private ResExt ext;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResExt getExt() {
        return ext;
    }

    public void setExt(ResExt ext) {
        this.ext = ext;
    }

    public QfqBaseInfo() {
    }

    /**
     * Fills status, msg and ext from a response object. A response without an "ext" object leaves
     * ext null.
     */
    public void commonJsonObjToJavaBean(JSONObject jsonObject) {
        // The opt* getters return defaults instead of throwing when a key is missing or of the
        // wrong type, so this method does not fail on incomplete responses; only a null jsonObject
        // makes it throw.
        status = jsonObject.optInt("status");
        msg = jsonObject.optString("msg");
        ResExt resExt = new QfqBaseInfo.ResExt();
        JSONObject jsonObjext = jsonObject.optJSONObject("ext");
        // An "ext" value that is missing or not a JSON object, such as a string, sets ext to null.
        // This replaces any ext set earlier, and the ResExt created above is dropped.
        if (jsonObjext == null) {
            ext = null;
            return;
        }
        resExt.systime = jsonObjext.optString("systime");
        resExt.ts = jsonObjext.optString("ts");
        resExt.token = jsonObjext.optString("token");
        resExt.ltype = jsonObjext.optInt("ltype");
        resExt.coin = jsonObjext.optInt("coin");
        ext = resExt;
    }

    public abstract QfqBaseInfo jsonObjToJavaBean(JSONObject jsonObject);


    /**
     * Because it is an inner class, it keeps a reference to its QfqBaseInfo; serializing a ResExt
     * also serializes that outer object.
     */
    public class ResExt implements Serializable {

        private String systime;
        private String ts;
        private String token;
        private int ltype;
        private int coin;

        public ResExt() {
        }

        public String getSystime() {
            return systime;
        }

        public void setSystime(String systime) {
            this.systime = systime;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getLtype() {
            return ltype;
        }

        public void setLtype(int ltype) {
            this.ltype = ltype;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }
}
