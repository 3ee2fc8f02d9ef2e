/*
 * Central list of server endpoints kept as string constants. Almost all are built by appending a
 * path to the TEST base, a few web pages append to H5_TEST, and several are complete strings on
 * hosts of their own. Request classes read them: AppInitReq, UpdateversionReq and VersionReq each
 * assign APP_INIT, APP_UPDATEVERSION or APP_VERSION to their url in an instance initializer.
 * Because both bases end with a slash, every path is written without a leading slash, and adding
 * one would put a double slash in the final address. Nothing here is computed at run time.
 */
package com.braredex.parntermanager.http;

/**
 * Each field is a static final String built only from literals and other such constants, so each
 * is a compile-time constant that the Java compiler copies into every class that uses it. After
 * editing TEST or a path, the classes that reference it must be recompiled as well, or they keep
 * the old string.
 */
public class Urls {
    //host
    public static final String TEST = "http://172.16.6.83:4080/";
    /** H5页面根地址*/
    public static final String H5_TEST = "http://appsrv.example/html5/";
    /**
     * TEST followed by app/init gives the full address. AppInitReq sets this as its url for every
     * new instance.
     */
    public static final String APP_INIT = TEST+"app/init";
    /**
     * Read by VersionReq, whose only own parameter is appType. The update check that sends device
     * fields uses APP_UPDATEVERSION instead.
     */
    public static final String APP_VERSION = TEST+"app/version";
    /** 检测升级*/
    public static final String APP_UPDATEVERSION = TEST+"app/updateversion";

    /**
     * The path segment keeps its capital C. The concatenation changes no case, so the string used
     * is exactly as written here.
     */
    public static final String USER_CHECKPHONENUM = TEST+"user/Checkphonenum";

    /** 首页*/
    public static final String COMMUNITY_DYNAMIC =TEST+"dynamic/index";
    /**
     * Like the other TEST-based entries, this fixes only the address. The request classes shown
     * carry their parameters as fields, not in the address.
     */
    public static final String BUS_NEWS_LIST = TEST+"trafficcard/list";
    /**
     * region/communityList and region/lbs, two lines down, are distinct paths under the same
     * region prefix, even though both trailing comments give the same description.
     */
    public static final  String REGION_COMMUNITYLIST=TEST+"region/communityList";//小区列表
    /**
     * All three region entries share TEST, so pointing TEST at another server moves them together
     * with the rest of the endpoints.
     */
    public static final String REGION_CITYLIST = TEST+"region/cityList";//城市列表
    /**
     * Differs from REGION_COMMUNITYLIST only in its last segment, lbs.
     */
    public static final String REGION_LBS = TEST+"region/lbs";//小区列表
    /**
     * Sits with the region lookups above, although its path is under the user prefix rather than
     * region.
     */
    public static final String USER_SETCOMMUNITY = TEST+"user/setCommunity";
    /**   首页文章列表 */
    public static final String NEWS_LIST = TEST+"news/list";
    /** 首页文章详情 */
    public static final String COMMUNITY_DETAIL = TEST+"news/detail";
    /** 首页文章bannerlist */
    public static final String NEWS_BANNERLIST = TEST+"news/bannerList";
    /** 首页文章评论 */
    public static final String NEWS_ADDCOMMENT = TEST+"news/addComment";
    /** 首页文章评论列表 */
    public static final String NEWS_COMMENTLIST = TEST+"news/commentList";
    /** 新闻点赞 */
    public static final String NEWS_LIKES = TEST+"news/likes";
    /** 文章是否点赞了 */
    public static final String NEWS_CHECKLIKED = TEST+"news/checkliked";

    /** 消息列表 */
    public static final String MSG_LIST = TEST+"msg/list";

    /** 交易记录*/
    public static final String Trade_list = TEST+"account/trade/list";


    /** 首页订阅列表 */
    public static final String HOME_PAGE_COLUMN = TEST+"column/list";

    /** 相册首页 */
    public static final String PHOTO_INDEX = TEST+"photo/index";

    /** 动态列表 */
    public static final String COMMUNITY_LIST = TEST+"dynamic/list";

    /** 社区服务列表 */
    public static final String COMMUNITYSERVICE_LIST = TEST+"communityservice/list";


    /** 发布首页 */
    public static final String SEND_DYNAMIC = TEST+"dynamic/publish";


    /** 文章点赞 */
    public static final String DYNAMIC_LIKES = TEST+"dynamic/likes";
    /** 文章删除 */
    public static final String DYNAMIC_DELDYNAMIC = TEST+"dynamic/delDynamic";
/** 首页相册发布 */
    public static final String COMMUNITY_PUBDYNAMIC = TEST+"community/pubDynamic";



    /** 文章详情 */
    public static final String DYNAMIC_DETAIL = TEST+"dynamic/detail";
    /** 文章评论 */
    public static final String DYNAMIC_ADDCOMMENT = TEST+"dynamic/addComment";
    /** 文章删除评论 */
    public static final String DYNAMIC_DELCOMMENT = TEST+"dynamic/delComment";



    /** 用户注册 */
    public static final String USER_REGISTRY = TEST+"user/registry";

    /** 注册发送验证码 */
    public static final String SMS_CODE_SEND = TEST+"sms/code/Send";

    /** 登录接口 */
    public static final String USER_LOGIN = TEST+"user/login";

    /** 通过token自动登录接口 */
    public static final String USER_CHECKLOGIN = TEST+"user/checkLogin";

    /** 登出接口 */
    public static final String USER_LOGOUT = TEST+"user/logout";


    /** 商城*/
    public static final String SHOP = H5_TEST+"shop/index.html";
    /** 跳蚤市场*/
    public static final String BUSINESS = H5_TEST+"business/index.html";

    /** 重置密码 */
    public static final String USER_RESETPASSWORD = TEST+"user/resetPassword";

    /** 修改用户信息*/
     public static final String USER_UPDATEINFO = TEST+"user/updateInfo";
    /** 用户搜索*/
    public static final String USER_SEARCH = TEST+"user/search";
    /** 获取用户信息*/
    public static final String USER_INFO = TEST+"user/info";

    /** 设置用户头像*/
    public static final String USER_SETAVATAR = TEST+"user/setAvatar";

    /** 设置用户昵称 */
    public static final String  USER_SETNICKNAME = TEST+"user/setNickname";



    /** 添加用户*/
    public static final String FRIEND_ADD = TEST+"friend/add";

    /** 用户列表*/
    public static final String FRIEND_LIST = TEST+"friend/list";
    /** 新朋友信息列表 */
    public static final String New_Friend_INFO =TEST+"friend/newlist";
    /** 好友信息 */
    public static final String Friend_Info =TEST+"friend/info";
    /** 设置备注名 */
    public static final String FRIEND_SETREMARKNAME = TEST+"friend/setRemarkName";
    /** 服务窗 */
    public static final String Worker_Relative_list =TEST+"user/officeholder";
    /** 添加好友确认 */
    public static final String New_Friend_CONFRIM =TEST+"friend/confirm";
    /** 删除好友 */
    public static final String FRIEND_DELETE = TEST+"friend/delete";


    /** 群聊信息设置 */
    public static final String SET_GROUP_INFO = TEST+"team/userSetting";
    /** 群聊退出*/
    public static final String EXIT_GROUP = TEST+"team/logout";

    /** 群聊删除用户*/
    public static final String DELETE_GROUP_USER = TEST+"team/delUser";
    /** 群聊添加用户*/
    public static final String ADD_GROUP_USER = TEST+"team/addUser";

    /** 群聊信息获取 */
    public static final String GROUP_DETAIL = TEST+"team/info";

    /** 创建群聊*/
    public static final String CREATE_GROUP = TEST+"team/create";

    /** 我的群聊列表*/
    public static final String GROUPS_LIST = TEST+"team/myTeam";

    /** 发送短信验证码 */
    public static final String SHT_PHONETEXT_CODE = TEST+"account/card/sendmsg";

    /** 商户充值请求CodeCommit*/
    public static final String CODE_COMMIT = "http://172.16.6.82:8080/app_gw/film/bip/CardCustome";

    /** 创建群聊*/
    public static final String TEAM_CREATE = TEST+"team/create";
    /** 获取群聊热度*/
    public static final String TEAM_GETHOTLIST = TEST+"team/getHotList";
    /** 获取群聊详情*/
    public static final String TEAM_INFO = TEST+"team/info";
    /** 设置群聊名称*/
    public static final String TEAM_SETTEAMNAME = TEST+"team/setTeamname";

    /** 社商卡卡信息 */
    public static final String SHT_CARD_LIST = TEST+"account/card/list";

    /** 社商卡绑定 */
    public static final String SHT_CARD_BIND = TEST+"account/card/bind";

    /** 社商卡解绑 */
    public static final String SHT_CARD_UNBIND = TEST+"account/card/unbind";

    /** 社商卡余额 */
    public static final String SHT_CARD_BALANCE = TEST+"account/card/balance";

    /** 社商卡检测 */
    public static final String SHT_CARD_CHECK = TEST+"account/card/check";

    /** 社商宝支付 */
    public static final String SHT_BILL_PAY = TEST+"account/bill/pay";

    /** 社商宝列表 */
    public static final String SHT_BILL_LIST = TEST+"account/bill/list";

    /** 社商宝详情 */
    public static final String SHT_BILL_DETAIL = TEST+"account/bill/detail";
    /** 群聊编辑页*/
    public static final String  GROUP_SETTING= TEST+"html/dist/group/setting.html";
    /** 群聊会话页*/
    public static final String GROUP_CHAT = TEST+"html/dist/group/chat.html#1";
    /** 服务窗编辑页*/
    public static final String GROUP = TEST+"html/dist/group/index.html";
    /** 小区证明文件*/
    public static final String TENEMENT_HELP = "http://cloud.example:8082/cloud/pages/html5/communityIsExist/communityIsExistClient.jsp";
    /** 用户协议*/
    public static final String AGREEMENT = TEST+"html/dist/agreement/";
    /** 金融*/
    public static final String MONEY = H5_TEST+"financial/index.html";

    /** 健康*/
    public static final String HEALTH = H5_TEST+"health/index.html";



/** 金融理财产品列表 */
    public static final String FINANCIAL_PRODUCTLIST =TEST+"financial/productlist";
    /** 金融理财产品列表Details */
    public static final String FINANCIAL_PRODUCTDETAILS =TEST+"financial/productdetails";




    /** 卡O单查询 */
    public static final String QUERY_CARD_INFO="http://172.16.6.82:8080/app_gw/film/bip/CardOrderItemQuery";

    /**卡号与O单绑定查询 */
    public static final String QUERY_ORDERID="http://172.16.6.82:8080/app_gw/film/bip/CardOrderDetailQuery";
    /**券码订单列表查询 */
     public static final String QUERY_MONPON_LIST="http://172.16.6.82:8080/app_gw/film/bip/skmOrderQuery";
    /**券码订单详情查询 */
     public static final String QUERY_MONPON_DETAIL="http://172.16.6.82:8080/app_gw/film/bip/SkmOrderItemQuery";

}
