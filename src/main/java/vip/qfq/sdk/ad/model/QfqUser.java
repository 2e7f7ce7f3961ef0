package vip.qfq.sdk.ad.model;

import org.json.JSONObject;

/**
 * The user answered by binduser: ext carries the token and the coin balance.
 */
public class QfqUser extends QfqBaseInfo {
    private UserModel model;

    public UserModel getModel() {
        return model;
    }

    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject jsonObject) {
        return null;
    }

    /**
     * This is an inner, non-static class, so each UserModel needs an enclosing QfqUser instance.
     */
    public class UserModel {
        private String id;
        /**
         * Registration time, "yyyy-MM-dd HH:mm:ss".
         */
        private String time;

        public String getId() {
            return id;
        }

        /**
         * Returned as the raw string; parse it with the pattern above to get a Date.
         */
        public String getTime() {
            return time;
        }
    }
}
