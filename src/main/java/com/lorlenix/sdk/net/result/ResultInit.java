/*
 * Initialization response carrying a callback flag and several config strings. There are no
 * setters, so values come only from parsing, and missing keys stay false or null.
 */
package com.lorlenix.sdk.net.result;

/** 初始化配置应答 */
public class ResultInit {
    public static class ResultInitBody extends ResultBody {
        private boolean callbackImmediately;
        /**
         * The URL fields are plain strings; nothing here checks their format.
         */
        private String customerServicePhone, gameUrl, mqttUrl, wechatAppId, privacyPolicyUrl, userAgreementUrl;

        public boolean isCallbackImmediately() { return callbackImmediately; }

        public String getCustomerServicePhone() { return customerServicePhone; }

        public String getGameUrl() { return gameUrl; }

        public String getMqttUrl() { return mqttUrl; }

        public String getWechatAppId() { return wechatAppId; }

        public String getPrivacyPolicyUrl() { return privacyPolicyUrl; }

        public String getUserAgreementUrl() { return userAgreementUrl; }
    }
}
