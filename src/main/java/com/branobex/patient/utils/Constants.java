/*
 * Shared constants: preference file and key names, integer result and payment codes, broadcast
 * action strings, names of server configuration entries, and two pieces of mutable process-wide
 * state. MODE is read by BaseRTCActivity.shouldForcePortrait on each call, and userInfo is a
 * static map that any class can read or write. Most values act as lookup keys, so what matters is
 * the string or number itself, not the constant's name.
 */
package com.branobex.patient.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量
 *
 */

public class Constants
{
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
    public static final String SINA_APPID = "YOUR_SINA_APPID";
    public static final String SINA_APPSECRET = "YOUR_SINA_APPSECRET";
    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String WX_APPSECRET = "YOUR_WX_APPSECRET";
    public static final String PATIENT_DOWNLOAG_LINK = "http://a.app.qq.com/o/simple.jsp?pkgname=com.branobex.patient";

    /**
     * Payment and booking outcome codes are compared as plain ints, so every one of them (134 to
     * 139 here, plus 141 below) must remain distinct.
     */
    public static final int PAY_CODE_ZERO = 134;// 不用支付的标识
    public static final int PAY_CODE_WXORALI = 135;

    /**
     * 测试使用
     */
    public static final String SP_FILE_NAME_TEST = "test";

    /**
     * Key inside the test file; its value is the stored entry name, so changing it leaves any
     * previously saved value unreachable.
     */
    public static final String SP_KEY_TEST_ISGUIDE = "isGuide";

    /**
     * 用户信息控制
     */
    public static final String SP_FILE_NAME_USER = "users";

    /**
     * Each of these user keys is stored by its string value; renaming a value orphans data already
     * saved under the old name.
     */
    public static final String SP_KEY_USER_USERID = "userid";

    public static final String SP_KEY_USER_USERPASSWORD = "password";

    public static final String SP_KEY_USER_DEVICE_ID = "deviceId";//设备号

    public static final String SP_KEY_USER_USERPHONE = "phone";

    public static final String SP_KEY_USER_TOKEN = "token";

    public static final String SP_KEY_USER_USERTOKEN = "userToken";

    public static final String SP_KEY_USER_USERIDOFRONG = "userIdOfRong";

    public static final String SP_KEY_USER_APKCODENAME = "apkCodeName";

    public static final String SP_KEY_USER_USERBALANCE = "balance";

    public static final String SP_KEY_USER_PHOTOURL = "photoUrl";

    public static final String SP_KEY_USER_SERVICELISTJSON = "serviceListJSON";

    public static final String SP_KEY_USER_FIRSTORDER = "firstorder";

    public static final String SP_KEY_USER_PERSON_ID = "personId";

    /**
     * 标示控制
     * **/
    public static final String SP_KEY_TIPS_ISDOT_ACCOUNT = "isDotOfAccount1";
    /**
     * These tip-marker keys carry a suffix in their values; changing the value makes the app treat
     * the marker as never set.
     */
    public static final String SP_KEY_TIPS_ISDOT_SHARE = "isDotOfShare1";
    public static final String SP_KEY_TIPS_ISDOT_COMMENT = "isDotOfComment";

	/**
	 * 首页基本数据缓存
	 */
	public static final String DB_BANNER_JSON = "db_banner_json";
	
	/**
     * 首页获取banner成功
     */
    public static final int CODE_BASE2VO_OK = 10140036;
    /**
     * 首页获取banner异常
     */
    public static final int CODE_BASE2VO_ERR = 10140030;
    /**
     * 首页参数空
     */
    public static final int CODE_BASE2VO_PARAM_NULL = 10140024;
    /**
     * 首页用户信息不存在
     */
    public static final int CODE_BASE2VO_NULLUSERINFO = 10140025;
    /**
     * 首页补传用户信息
     */
    public static final int CODE_BASE2VO_ADDUSERINFO = 10160003;

	/**
	 * Tip-marker key set apart from the others above but used in the same way, as a stored entry
	 * name.
	 */
	public static final String SP_KEY_TIPS_INCOME = "isDotOfIncome";

    /**
     * umeng推送控制消息
     */
    public static final String SP_UMENG_PUSH_STATUS = "push_status";

    // zoom
    public static final String RE_STRING_CHECK_FACE = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
    /**
     * The full name is the package, a colon, and the suffix in STR_PROCESSNAME_ZOOM, which is
     * Android's naming form for a private process; the two constants must stay consistent.
     */
    public static final String STR_PAGENAME_ZOOM = "com.branobex.patient:zoom_meeting";
    public static final String STR_PROCESSNAME_ZOOM = "zoom_meeting";
    public static final String STR_PAGENAME_RONG = "io.rong.push";

    /**
     * MODE_NORMAL and MODE_LAND_BIG are the two values that MODE is set to.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_LAND_BIG = 1;
    /**
     * Not final: it starts at MODE_NORMAL, any class can change it at runtime, and it is not
     * persisted, so it resets to 0 when the process restarts.
     */
    public static int MODE = 0;

    public static final String DESCRIPTOR = "com.umeng.share";

    /**
     * 141 falls outside the 136–139 run but belongs to the same family of booking and payment
     * outcomes.
     */
    public static final int MAKE_CODE_NOT_PAY = 136;//预约后支付标识
    public static final int MAKE_CODE_INEXISTENCE = 141;
    public static final int WXPAY_CODE_ORDER_NONENTITY = 137;//微信订单不存在
    public static final int MAKE_CODE_FAILED = 138;//预约失败
    public static final int WXPAY_CODE_FAILED = 139;//微信支付失败

    /**
     * 临时保存员工用户信息
     */
    public static Map<String,String> userInfo = new HashMap<>();

    public static final String INTENT_SHARE_MEDIUM = "intentShareMedium";
    /**
     * These action strings carry the app package as a prefix, which keeps them apart from other
     * apps' broadcast actions.
     */
    public static final String ACTION_UPUSH_MESSAGE_CLICK = "com.branobex.patient.action.UPUSH_MESSAGE_CLICK";
    public static final String ACTION_UPUSH_UPDATE_STATUS = "com.branobex.patient.action.UPUSH_UPDATE_STATUS";

    /**
     * Senders and receivers match these values exactly, so any change has to be made on both sides
     * together.
     */
    public static final String ACTION_ADDPATIENT = "action_addPatient";
    public static final String ACTION_UPDATEPATIENT = "action_updatePatient";
    public static final String ACTION_UPDATEPATIENT_PAY = "action_updatePatient_pay";
    /**
     * Short mode tags, compared by value, that choose which image-viewing context applies.
     */
    public static final String ACTION_LOOKIMAGE_DOCTOR = "doctor";
    public static final String ACTION_LOOKIMAGE_PATIENT = "patient";
    public static final String ACTION_LOOKIMAGE_ADDPATIENT = "addPatient";
    public static final String ACTION_LOOKIMAGE_OTHER = "other";

    /**
     * Eight labels whose order is the display order, with indexes 0 to 7; an index stored
     * elsewhere points at this position. The array is final, but its elements can still be
     * reassigned.
     */
    public static final String[] DATA_USERINFO_INCOMES = new String[]{
        "5万以下","5-10万","10-15万","15-20万","20-25万","25-30万","30万以上","保密"};

    /**
     * systemconfig中config_name OKEY
     */
    public static final String OKEY_ZOOM_APP_KEY = "zoom_app_key";
    /**
     * Config names are matched exactly as spelled, including case; for example, the value for
     * OKEY_SHARE_ANDROID_INVITE_URL contains an uppercase A.
     */
    public static final String OKEY_ZOOM_APP_SECERT = "zoom_app_secert";
    public static final String OKEY_ZOOM_USER_ID = "zoom_user_id";
    public static final String OKEY_ZOOM_TOKEN = "zoom_token";
    public static final String OKEY_ZOOM_WEB_DOMAIN = "zoom_web_domain";
    public static final String OKEY_COLLABORATE_URL = "media_url";
    public static final String OKEY_APP_VIDEO_TIME = "app_zoom_timer";
    public static final String OKEY_SHARE_IMGSHARE_IMGURL = "share_imgShare_imgUrl";
    public static final String OKEY_SHARE_INTRO_CONTENT = "share_intro_content";
    public static final String OKEY_SHARE_INTRO_TITLE = "share_intro_title";
    public static final String OKEY_SHARE_INTRO_URL = "share_intro_url";
    public static final String OKEY_SHARE_INTRO_IMG = "share_intro_img";
    public static final String OKEY_SHARE_INVITE_TITLE_URL = "share_invite_title_url";
    public static final String OKEY_SHARE_INVITE_IMG_URL = "share_invite_img_url";
    public static final String OKEY_SHARE_ANDROID_INVITE_URL = "share_Android_invite_url";
    public static final String OKEY_SHARE_FUDAI_TIP = "share_fudai_tip";
    public static final String OKEY_APP_VIDEO_TIP = "app_video_tip";
    public static final String OKEY_APP_PERCEIVE_SHARE_VIDEO = "app_perceive_share_video";
    public static final String OKEY_APP_PERCEIVE_ABOUT = "app_perceive_about";
    public static final String OKEY_APP_PERCEIVE_WORRY = "app_perceive_worry";
    public static final String OKEY_APP_DOC_VIDEO_SHARE_URL = "app_doc_video_share_url";
    public static final String OKEY_APP_INDEX_SEARCH_TIPS = "app_index_search_tips";
    public static final String OKEY_APP_SERVICE_TIPS = "app_service_tips";
    public static final String OKEY_APP_VALIDATEMOBLIE = "app_validateMobile";//就诊人认证
    public static final String OKEY_APP_CARD_SEND_URL = "app_cardSend_url";//快递单号查询


    /**
     * The config keys below follow the same exact-match rule; their prefixes mix "OKEY_" and
     * "O_KEY_", but both kinds are just names of configuration entries.
     */
    public static final String OKEY_PIC_REDPACKET = "app_pic_redpacket";//app图片红包
    public static final String OKEY_WELCOMEAD_URL = "app_welcomeAD_url";//开屏广告url
    public static final String OKEY_SHARE_IMG_URL = "share_img_url";
    public static final String OKEY_SHARE_IMG_TXT = "share_img_txt";
    public static final String OKEY_APP_UPDATE_PATIENT = "app_update_patient";
    public static final String OKEY_APP_UPDATE_PATIENT_LAND = "app_update_patient_land";// 横屏文字
    public static final String O_KEY_APP_HINT_BEFORE_SELECT_TIME = "app_hint_before_select_time";
    //协议
    public static final String OKEY_AGREEMENT_URL = "app_agreement_url";
    public static final String O_KEY_APP_CARDS_URL = "app_cards_url";//社区支援&慢病管家
    //帮助
    public static final String OKEY_HELPER_URL = "app_about_help";
    //评分
    public static final String OKEY_GRADE_STAR_PROMPT = "app_grade_star_prompt";

    /**
     * Here the key's value is the same as its constant name.
     */
    public static final String SP_PRIVACY = "SP_PRIVACY";

}
