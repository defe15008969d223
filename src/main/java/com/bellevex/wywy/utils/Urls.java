/*
 * Holds the string constants used to build server requests. API and API2 are path prefixes, and
 * most other constants name a module or an action; UpdateUtils, for example, passes API, APPUPDATE
 * and CHECK_UPDATE together to MyHttpUtils.getJsonBean. As interface fields, all are implicitly
 * public static final compile-time constants that get inlined into callers, so code that uses them
 * must be recompiled after a value changes.
 */
package com.bellevex.wywy.utils;

/**
 * 请求url 集合
 */
public interface Urls {
    /**
     * API and API2 differ only in the trailing slash; choose the one that fits how the next
     * segment is joined.
     */
    String API = "api/";
    String API2 = "api";

    /**
     * Values keep exact spelling and case, such as getBlackList next to BlackList, and the request
     * carries the value as written, not the constant name.
     */
    String GETBLACKLIST = "getBlackList";
    String HAVEINFO = "haveInfo";
    String USERRELATION = "userRelation";
    String PUSHBLACKUSER = "pushBlackUser";
    String BLACKLIST = "BlackList";
    String GETUSERBYDEVICEID = "getUserByDeviceId";
    String FRIENDLIST = "friendlist";
    String LOGININFO = "loginInfo";
    String HXUSERPWD = "hxUserPwd";
    String FOLLOWLIST = "followlist";
    String HAVEDETAILZAN = "HaveDetailZan";
    String HAVEDETAILCOMMENT = "havedetailcomment";
    String PLACE_ORDER = "place_order";
    String GET_COUPON_LIST_BYUSER = "get_coupon_list_byuser";
    String UPLOADLOG = "uploadLog";
    String SEARCH_HINT = "search_hint";
    String SEARCH_MATCH = "search_match";
    String SEARCH_HOT = "search_hot";
    String GET_STORE = "get_store";
    String STORE_STATUS = "store_status";
    String SAVE_EVALUATION = "save_evaluation";
    String GET_EVALUATION = "get_evaluation";
    String GET_MEMBERCARD_LIST = "get_memberCard_list";
    String GET_CARDMODEL_LIST = "get_cardModel_list";
    String GET_CARDMODEL_IMG = "get_cardModel_img";
    String GET_POINTS = "get_points";
    String GET_COINS_LIST = "get_coins_list";
    String exchange_apply = "exchange_apply";
    /**
     * The value sent is dictionary, whatever the constant name suggests.
     */
    String LOANAPPLY = "dictionary";
    String COINS = "coins";
    String STARTUP = "startUp";

    String COUPON = "coupon";
    String GET_COUPON_LIST_BYGIFT = "get_coupon_list_bygift";


    String GET_CHANGE_SCALE = "get_change_scale";
    String CITYLIST = "citylist";
    String PROVINCELIST = "provincelist";
    String POST = "post";
    String REPORT = "report";
    String PAY = "pay";

    String STORECASHIER = "storeCashier";


    String MyFollowerList = "myfollowerlist";


    String MEMBERCARD = "memberCard";
    String DEL_CARDMODE = "del_cardMode";
    String GIFT = "gift";
    String DELETE_GIFT = "delete_gift";
    String USER_VIP = "userVIP";
    String USERINFOS = "userinfos";
    String GETCOINSDETAILS = "getCoinsDetails";
    String OFFICIALACCOUNTS = "officialAccounts";
    String ADDRESS = "address";

    String STORE = "store";
    String STOREBRANCH = "storeBranch";
    String BANKUNION = "bankunion";
    String BANKLIST = "banklist";
    String GETADDRESS = "getaddress";
    String SETDEDAULTADDRESS = "setdedaultaddress";
    String DELADDRESS = "deladdress";
    String ADDADDRESS = "addaddress";
    String TERRITORY = "territory";
    String TWOCODE = "twoCode";
    String LINKBANK = "linkBank";
    String WALLET = "wallet";
    String GETREPORTTYPE = "getReportType";
    String ISSUE = "issue";
    String WANTSEARCH = "wantsearch";
    String WANTZAN = "wantzan";
    String APPUPDATE = "appUpdate";
    String STARTIMAGE = "startImage";
    String APPEVALUATION = "appEvaluation";
    String PERFECTUSERDETAIL = "perfectUserDetail";
    String ABOUT = "about";

    String DONATE = "donate";
    String donateCouponLog = "donateCouponLog";
    String cardPackage = "cardPackage";
    /**
     * Serves as the action segment of the update check, passed after APPUPDATE.
     */
    String CHECK_UPDATE = "check_update";
    String invite = "invite";
    String PUBLIC = "public";
    String BANDDINGBANK = "banddingBank";
    String BANK = "bank";
    String check_donate = "check_donate";
    String ACTIVITY = "activity";
    String GET_SHORT_URL = "get_short_url";
    /**
     * The SHORT_URL_ entries are absolute base addresses rather than path pieces, and SHORT_URL_CO
     * and SHORT_URL_S hold the same value.
     */
    String SHORT_URL_C = "http://short.example/c/";
    String SHORT_URL_CO = "http://web.example/";
    String SHORT_URL_U = "http://short.example/u/";
    String SHORT_URL_S = "http://web.example/";
    String SHORT_URL_P = "http://short.example/p/";
    String SHORT_URL_PAY_QR = "http://tlt.allinpay.com";
    String SCAN_CODE = "scan_code";
    String GET_MEMBER_LIST = "get_member_list";
    String WANT = "want";
    String IS_EXIST_PASSWORD = "is_exist_password";
    String ADVERT = "advert";
    String GET_ABOUT_HTML = "get_about_html";
    String GET_ADDRESS_LIST = "get_address_list";
    String GET_BANK_CARD = "cardInfos";
    String GET_GIFT_DETAILS = "get_gift_details";
    String GET_GIFT_LIST = "get_gift_list";
    String GET_MENU_LIST = "get_menu_list";
    String SEARCHUSERINFO = "searchuserinfo";
    String USER = "user";
}
