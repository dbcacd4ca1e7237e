/*
 * Login response holding whether the account was just registered, the user record, and a list of
 * follow-up actions for the client.
 */
package com.lorlenix.sdk.net.result;

import java.util.List;

/** 登录应答 */
public class ResultLogin {
    public static class ResultLoginBody extends ResultBody {
        private boolean register;
        private ResultLoginUserOauthUser user;
        /**
         * actions is null, not an empty list, when the response omits it.
         */
        private List<ResulLoginActions> actions;

        public boolean isRegister() { return register; }

        public ResultLoginUserOauthUser getUser() { return user; }

        public List<ResulLoginActions> getActions() { return actions; }
    }

    public static class ResultLoginUserOauthUser {
        private String id, account, token, mobile;

        public String getId() { return id; }

        public String getAccount() { return account; }

        public String getToken() { return token; }

        public String getMobile() { return mobile; }
    }

    /** 登录后动作：mobile / real_name / subscribe，force "1" 为强制 */
    public static class ResulLoginActions {
        /**
         * force is a string, so callers compare it to "1" instead of reading a boolean.
         */
        private String type, force;

        public String getType() { return type; }

        public String getForce() { return force; }
    }
}
