/*
 * Holds the app's shared settings: the server base address, the endpoint URLs built from it,
 * action names, storage folder names and a few mutable static fields that act as process-wide
 * state. A final String built only from literals and other constants is a compile-time constant,
 * so Java copies its value into each class that reads it; after changing one, every class that
 * uses it must be recompiled. The non-final fields are plain static variables with no
 * synchronization, visible to all code in the process.
 */
package com.lantebex.constant;

/**
 * 
 * 全局常量
 * 
 *
 */
public class Constant {

    /**
     * Ends with a slash because each endpoint below appends a relative path with no leading slash,
     * so changing this one value moves them all together. SportService then appends the login
     * token straight after the path, as in SPORT_STEP_LOG + token. COMMUNITY_LIST and
     * REPAIR_GETUNIT build the identical URL, so editing one leaves the other unchanged.
     */
    public static final String BaseUrl = "https://api.example/app/";
    /**
     * Ends with "?" so callers can append query parameters directly. It is not built from BaseUrl,
     * so it must be changed on its own.
     */
    public static final String HomeUrl = "https://api.example/shopping/index.html?";

    /**
     * A sender and a receiver match only when these action strings are identical, so renaming one
     * breaks any registration that still uses the old text.
     */
    public static final String ACTION_PUSHMESSAGE_REG = "com.lantebex.weitown.notice.ACTION_PUSHMESSAGE_REG";
    /**
     * Unlike the neighbouring actions, this one has no package prefix.
     */
    public static final String ACTION_MORE_MOUDLE = "ACTION_MORE_MOUDLE";

    public final static String ACTION_C6 = "com.lantebex.weitown.notice.ACTION_C6";

    /**
     * Not final and empty at first, so any code may assign it at runtime, and readers see whatever
     * value was written last.
     */
    public static String APP_ID = "";

    /**
     * A relative folder with a trailing slash, so a file name can be appended directly. It is not
     * final, so it can be reassigned at runtime.
     */
    public static String downloadDir = "app/download/";
    /**
     * A folder name with no trailing slash, unlike downloadDir, so callers must add the separator
     * themselves.
     */
    public final static String IMAGE_CACHE_DIR = "images";
    // pushToken register
    public static final String REGISTE_DEVICE_URL = BaseUrl + "pushtoken/regtoken";
    // pushToken unregister
    public static final String UNREGISTE_DEVICE_URL = BaseUrl + "user/logout";

    /**
     * Built the same way as the other user endpoints, under the same path as login and logout.
     */
    public static final String CHECK_DEVICE_URL = BaseUrl + "user/checktoken";

    // 区域列表
    public static final String ACCOUNT_AREA_LIST = BaseUrl + "area/list";
    // 小区列表
    public static final String ACCOUNT_COMMUNITY_LIST = BaseUrl + "community/list";
    // 注册
    public static final String ACCOUNT_REG = BaseUrl + "user/add";
    // 登录
    public static final String ACCOUNT_LOGIN = BaseUrl + "user/login";
    // 忘记密码获取验证码
    public static final String ACCOUNT_FORGET_PSW_URL = BaseUrl + "user/getcode4findpassword";
    // 忘记密码重置密码
    public static final String ACCOUNT_HOME_FORGET_PSW_URL = BaseUrl + "user/resetpwd";
    // 版本更新
    public final static String GETVERSION = BaseUrl + "ver";

    // 模块列表
    public final static String MODULE_GET_URL = BaseUrl + "module/list";

    // 更多模块
    public final static String MODULE_MORE_URL = BaseUrl + "module/more";
    // 发送短信验证码
    public static final String ACCOUNT_SENDSMSCODE = BaseUrl + "user/smscode";
    // 修改用户信息
    public static final String ACCOUNT_UPDATE_URL = BaseUrl + "user/modify";
    // 更新icon
    public static final String ACCOUNT_UPDATE_ICON_URL = BaseUrl + "user/iconurl";
    // 更新手机号码
    public static final String ACCOUNT_UPDATEMOBILE_URL = BaseUrl + "user/mobile";
    // 重设密码
    public static final String ACCOUNT_RESET_PSW_URL = BaseUrl + "user/updatepwd";
    // 个人设置
    public static final String ACCOUNT_GET_INFO = BaseUrl + "user/get";

    // 访问记录接口
    public static final String ACCESS_LOG_BY_ID = BaseUrl + "AccessLog/addAccessLogById";

    // 自助报修 评价
    public static final String REPAIR_COMMENT = BaseUrl + "maintain/comments";

    // 自助报修单位列表
    public static final String REPAIR_GETUNIT = BaseUrl + "maintain/getunit";

    // 自助报修 未评价列表
    public static final String REPAIR_HISTORY = BaseUrl + "maintain/listuncomments";

    // 自助报修
    public static final String REPAIR_APPLY = BaseUrl + "maintain/apply";

    // 自助报修 type
    public static final String REPAIR_SUBTYPE = BaseUrl + "maintain/subtypes";

    // 投诉 评价
    public static final String COMPLAINT_COMMENT = BaseUrl + "complain/comments";

    // 投诉 未评价列表
    public static final String COMPLAINT_HISTORY = BaseUrl + "complain/listuncomments";

    // 投诉 提交
    public static final String COMPLAINT_APPLY = BaseUrl + "complain/apply";

    // 物业小区列表
    public static final String COMMUNITY_LIST = BaseUrl + "maintain/getunit";
    // 重置支付密码
    public final static String ONE_CARD_RESET_PASSWD = BaseUrl + "user/resetPaypwd";

    // 广告
    public static final String NOTICE_GETADV = BaseUrl + "ads/list";
    /**
     * Uses user/updatePaypwd, a different endpoint from ONE_CARD_RESET_PASSWD, which uses
     * user/resetPaypwd.
     */
    public static final String ONE_CARD_MODIFY_PASSWD = BaseUrl + "user/updatePaypwd";
    // 绑定一卡通
    public static final String ONE_CARD_BIND = BaseUrl + "card/bindHardCard";
    // 开通一卡通
    public static final String ONE_CARD_OPEN = BaseUrl + "card/open";

    // 充值
    public static final String ONE_CARD_ORDER = BaseUrl + "card/order";

    // 获取一卡通
    public static final String ONE_CARD_GET = BaseUrl + "card/get";

    // 获取一卡通交易信息
    public static final String ONE_CARD_TRANSACTION_LIST = BaseUrl + "card/listTransaction";

    // 获取支付方式
    public static final String TRANSACTION_PAYTYPE = BaseUrl + "transaction/paytype";

    // 预支付接口
    public static final String TRANSACTION_PREPAY = BaseUrl + "transaction/prepay";

    // 获取显示网页
    public static final String PAY_GET = BaseUrl + "pay/get";

    // 获取我的币币券汇总信息
    public final static String POINTS_GET = BaseUrl + "points/get";

    // 获取我的币币券明细
    public final static String POINTS_LIST = BaseUrl + "points/list";

    // 优惠券派发
    public static final String COUPON_GET = BaseUrl + "coupon/sysissue";
    // 优惠券系统列表
    public static final String COUPON_SYS_LIST = BaseUrl + "coupon/syslist";
    // 优惠券个人列表
    public static final String COUPON_USER_LIST = BaseUrl + "coupon/userlist";
    // 优惠券明细
    public static final String COUPON_DETAIL = BaseUrl + "coupon/detail";

    // 取生成二维码
    public static final String CARD_QRCODE = BaseUrl + "card/qrcode";

    // 行业
    public static final String SHOP_BIZ_INDUSTRY_LIST = BaseUrl + "biz/industryall";
    // 分类
    public static final String SHOP_BIZ_SORT_LIST = BaseUrl + "biz/getBizSortList";
    // 推荐
    public static final String SHOP_RECOMMEND = BaseUrl + "shop/recommend";

    // 获取公告分类
    public static final String NOTICE_LIST = BaseUrl + "notice/list";
    // 获取公告内容
    public static final String NOTICE_DETAIL = BaseUrl + "notice/get";

    // 获取要支付的订单信息
    public final static String TRANSACTION_GET = BaseUrl + "transaction/get";

    // 获取交易列表
    public final static String TRANSACTION_LIST = BaseUrl + "transaction/list";

    // 商品评价
    public static final String PRODUCTION_EVALUATE = BaseUrl + "productionEvaluate/create";

    // 支付
    public final static String TRANSACTION_PAY = BaseUrl + "transaction/pay";

    // 取消交易
    public final static String TRANSACTION_CANCEL = BaseUrl + "transaction/cancel";

    // 下单
    public final static String TRANSACTION_ORDER = BaseUrl + "transaction/order";

    // 消息 首页最新消息
    public final static String MESSAGE_CENTER_COUNTUNREAD = BaseUrl + "message/new";

    // 消息 列表
    public static final String MESSAGE_CENTER_URL = BaseUrl + "message/search";

    // 消息 删除
    public static final String MESSAGE_CENTER_DELETE = BaseUrl + "message/delete";

    // 设置所有消息为已读
    public static final String MESSAGE_CENTER_SETALLREAD = BaseUrl + "message/allread";

    // 获取消息详细
    public static final String MESSAGE_CENTER_TRSINFO = BaseUrl + "message/get";
    // 计步 配置
    public final static String SPORT_STEP_OPT = BaseUrl + "stepsOpt";
    // 计步 兑换
    public final static String SPORT_STEP_GET_POINT = BaseUrl + "user/steps";
    // 计步 log
    public final static String SPORT_STEP_LOG = BaseUrl + "user/stepsLog";

    /**
     * A mutable int that starts at 0 when the class loads and keeps any assigned value for the
     * life of the process.
     */
    public static int pushId = 0;

    /**
     * A mutable string that starts empty and holds the last value assigned, with no
     * synchronization between threads.
     */
    public static String orderno = "";

}
