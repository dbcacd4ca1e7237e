/*
 * Holds SDK-wide settings and session values as public static fields that any code reads and
 * assigns directly, with no methods. Device fields are read from DeviceInfo.getInstance() during
 * class initialization, which the first access to any member triggers, so DeviceInfo must work by
 * then. Other fields keep their empty, false, zero or null defaults until assigned. BaseFragment
 * reads customerServicePhone when it sets up its views.
 */
package com.lorlenix.sdk.base;

import com.lorlenix.sdk.utils.DeviceInfo;

import java.util.List;

public class SdkConfig {
    /**
     * appId and appKey start as empty strings, not null, so string methods can be called on them
     * before assignment.
     */
    public static String appId = "";
    public static String appKey = "";
    /**
     * Final device fields are computed once, in declaration order, each with its own
     * DeviceInfo.getInstance() call, and cannot be reassigned; a value that can change while
     * running, such as networkType, keeps whatever it was at first access.
     */
    public static final String brand = DeviceInfo.getInstance().getBrand();
    public static final String model = DeviceInfo.getInstance().getModel();
    public static final String manufacturer = DeviceInfo.getInstance().getManufacturer();
    public static final String osVersion = DeviceInfo.getInstance().getOsVersion();
    public static final String androidSdkVersion = DeviceInfo.getInstance().getAndroidSdkVersion();
    public static final String screenSize = DeviceInfo.getInstance().getScreenSize();
    public static final String networkType = DeviceInfo.getInstance().getNetworkType();
    public static final String carrier = DeviceInfo.getInstance().getCarrier();
    public static final String language = DeviceInfo.getInstance().getLanguage();

    /**
     * userId, userName and userToken default to null, unlike most strings here, so check them for
     * null before calling methods on them.
     */
    public static String userId;
    public static String userName;
    public static String userToken;

    public static String channelId = "";
    /**
     * While this is empty, BaseFragment blanks its phone label; otherwise it builds the label text
     * from this number.
     */
    public static String customerServicePhone = "";
    public static String customerServiceQq = "";
    public static boolean isLogin = false;

    /**
     * Null rather than an empty list until assigned, so iterating it needs a null check first.
     */
    public static List<String> domainList = null;
    public static String accountName = "";
    public static String accountPassword = "";
    public static String mobile = "";
    public static String verifyCode = "";
    public static String serverId = "";
    public static String serverName = "";
    public static String roleId = "";
    public static String roleName = "";
    /**
     * roleLevel and vipLevel start at 0, while the role and server identifiers above are strings
     * that start empty.
     */
    public static int roleLevel = 0;
    public static int vipLevel = 0;

    public static String productType = "";
    public static String payType = "";
    public static String wechatAppId = "";
    public static String wechatPackageName = "";
    public static String thirdPartyPayId = "";
    public static String thirdPartyCustomerId = "";
    public static String loginCredential = "";

    public static String orderId = "";

    public static String productId = "";
    public static String wechatPayOrderId = "";
    public static String wechatPayOrderAmount = "";
    public static String productPrice = "";

    public static String productDesc = "";

    public static String payExtra = "";

    public static String payNotifyUrl = "";

    public static String paySign = "";

    public static String payTime = "";

    public static String payUrl = "";

    public static String alipayOrderInfo = "";

    public static String unionPayTn = "";

    public static String h5PayUrl = "";
    public static String payResult = "";

    public static String payMessage = "";

    public static String productName;
    /**
     * A number kept as text; using it as a size needs parsing, e.g. Integer.parseInt(pageSize)
     * gives 2048.
     */
    public static String pageSize = "2048";

    public static boolean isFloatShowing = false;
    public static boolean isFirstInviteCheck = false;

    public static String inviteCode = "";
    public static String inviteUrl = "";
    public static String shareTitle = "";
    public static String shareContent = "";
    public static String shareUrl = "";
    public static String shareImageUrl = "";
    public static String activityUrl = "";
    public static String noticeUrl = "";
    public static String noticeContent = "";

    public static boolean isNoticeShown = false;

    /**
     * gameUrl through floatIconUrl, like productName, have no initializer and start null, unlike
     * the empty-string payment fields above.
     */
    public static String gameUrl;
    public static String forumUrl;


    public static String giftUrl;
    public static String helpUrl;

    public static String serviceUrl;

    public static String accountCenterUrl;
    public static String rechargeUrl;

    public static String rechargeRecordUrl;

    public static String messageUrl;

    public static String bindMobileUrl;

    public static String realNameUrl;

    public static String resetPasswordUrl;
    public static String downloadUrl;
    public static String updateUrl;
    public static String updateVersion;
    public static String updateDesc;

    public static String logoUrl;
    public static String splashUrl;
    public static String floatIconUrl;

    public static boolean isForceUpdate = false;
    public static boolean isUpdateChecked = false;

    public static String privacyVersion = "";
    /**
     * privacyPolicyUrl and userAgreementUrl are the only URL fields here with non-empty defaults;
     * every other URL starts empty or null.
     */
    public static String privacyPolicyUrl = "https://cdn.example/txt/privacy.html";
    public static String agreementVersion = "";
    public static String userAgreementUrl = "https://cdn.example/txt/agreement.html";
    public static String childPrivacyUrl = "";
    public static String thirdPartySdkListUrl = "";
    public static String personalInfoListUrl = "";
    public static String permissionListUrl = "";
    public static String cancelAccountUrl = "";
    public static String complaintUrl = "";

    /**
     * Only four flags default to true: nativeCollectEnabled, overseasCollectUploadEnabled,
     * isAntiAddictionEnabled and isAutoLogin. Each stays on until set to false, while every other
     * boolean here starts false.
     */
    public static boolean nativeCollectEnabled = true;

    public static String collectConfig = "";
    public static String collectUrl = "";

    public static String collectInterval = "";

    public static boolean overseasCollectUploadEnabled = true;

    public static String overseasCollectUrl = "";

    public static String adChannel = "";
    public static String adPlanId = "";
    public static boolean isAdInit = false;
    public static boolean isAdShowing = false;
    public static String adUnitId = "";
    public static String adSlotId = "";
    public static String adRewardName = "";
    public static boolean isRewardVerified = false;
    public static String ttAppId = "";
    public static String ttAppName = "";
    public static String ttChannel = "";
    public static boolean isTtInit = false;
    public static String gdtAppId = "";
    public static String gdtActionSetId = "";
    public static String gdtSecretKey = "";
    public static String ksAppId = "";
    public static String ksAppName = "";
    public static String baiduAppId = "";
    public static String baiduSecretKey = "";
    public static String uniqueId = "";
    public static String userAgent = "";
    public static String clientIp = "";
    public static String clipboardText = "";
    public static String launchParams = "";
    /**
     * These are also read from DeviceInfo during class initialization, but they are not final, so
     * later code can replace a value such as oaid after that first read.
     */
    public static String imei = DeviceInfo.getInstance().getImei();
    public static String androidId = DeviceInfo.getInstance().getAndroidId();
    public static String macAddress = DeviceInfo.getInstance().getMacAddress();
    public static String ipAddress = DeviceInfo.getInstance().getIpAddress();
    public static String appName = DeviceInfo.getInstance().getAppName();
    public static String appVersionName = DeviceInfo.getInstance().getAppVersionName();
    public static String packageName = DeviceInfo.getInstance().getPackageName();
    public static String resolution = DeviceInfo.getInstance().getResolution();
    public static String timezone = DeviceInfo.getInstance().getTimezone();
    public static String cpuAbi = DeviceInfo.getInstance().getCpuAbi();
    public static String serial = DeviceInfo.getInstance().getSerial();
    public static String oaid = DeviceInfo.getInstance().getOaid();
    public static String board = DeviceInfo.getInstance().getBoard();
    public static String country = DeviceInfo.getInstance().getCountry();
    public static String lastLoginType = "";
    public static boolean isRealNameVerified = false;
    public static boolean isAdult = false;
    public static boolean isAntiAddictionEnabled = true;

    /**
     * Starts null, while the other tip strings below start empty.
     */
    public static String antiAddictionTip;
    public static boolean antiAddictionNeedRefresh = false;

    public static boolean isAutoLogin = true;
    public static String heartbeatId = "";
    public static String onlineTime = "";
    public static String holidayTip = "";
    public static String curfewTip = "";
    public static String payLimitTip = "";
    public static String ageTip = "";
    public static boolean isHeartbeatRunning = false;
    public static boolean isPayLimited = false;
    public static int age = 0;
    public static int heartbeatInterval = 0;

    /**
     * Both start false, so anything reading them before a permission result treats the permission
     * as not granted.
     */
    public static boolean phonePermissionGranted = false;
    public static boolean storagePermissionGranted = false;
    public static boolean miniGameVisible = false;
    public static String campaignId = "";
    public static String packageId = "";
    public static String loginActions = "";
    public static boolean subscribe = false;
}
