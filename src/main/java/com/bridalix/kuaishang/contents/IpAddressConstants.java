/*
 * Holds the server addresses the app calls and builds the form parameters each request sends. Most
 * addresses are static final strings made by appending a path to the base MYIP when the class is
 * first initialized. A few addresses point at a separate host or are kept relative. Each static
 * builder method creates a fresh HashMap, puts its arguments under fixed key names and returns it,
 * keeping no state between calls. Nothing in the class ties a builder to an address, so the caller
 * chooses which map goes with which constant.
 */
package com.bridalix.kuaishang.contents;

import java.util.HashMap;
import java.util.Map;

/**
 * ip地址和数据
 *
 *
 */
public class IpAddressConstants {
    /**
     * This is the only non-final field, so reassigning MYIP at run time changes only code that
     * reads MYIP itself. MYIP is not a compile-time constant, so every derived URL below is
     * concatenated once during class initialization, in declaration order, and keeps whatever MYIP
     * held then. For example, SHENG_URL becomes MYIP's value followed by
     * /api/pubInfo/City/province/, and setting MYIP to another host afterwards leaves SHENG_URL
     * unchanged. MYIP must stay declared above the constants that read it. Otherwise they would
     * read null and start with the text null.
     */
    public static String MYIP = "http://app.freightapp.example";
    /**
     * This is an absolute address on a separate host, not prefixed with MYIP, so changing MYIP
     * does not move it. Its initializer is a constant expression, so javac may inline the literal
     * into classes that read it, and those classes must be recompiled to see a change.
     */
    public static final String GS_URL = "http://api.qianzhan.com/OpenPlatformService/OrgCompanyDetail";

    /**
     * This address is also independent of MYIP, and unlike the other constants it already carries
     * a query string. Any further parameter appended to it must be joined with & rather than a
     * second question mark.
     */
    public final static String GONGSHANG_URL = "http://api.qianzhan.com/OpenPlatformService/GetToken?type=JSON&appkey=YOUR_APP_KEY&seckey=YOUR_SECRET_KEY";//工商

    //1     获取第二圈子的内容（相对路径）
    public static final String REFLEX_URL = "/api/pubInfo/topic/aboutMe/";

    //2     获取省的链接地址
    public static final String SHENG_URL = IpAddressConstants.MYIP + "/api/pubInfo/City/province/";

    //3     获取市的链接地址
    public static final String SHI_URL = IpAddressConstants.MYIP + "/api/pubInfo/City/city/";

    //4     获取区的链接地址
    public static final String QU_URL = IpAddressConstants.MYIP + "/api/pubInfo/City/county/";

    //5     同意协议
    public static final String AGREEMENT = IpAddressConstants.MYIP + "/default/app/ks-introduce/agreement.html";

    //6    获得关于我们的网址
    public static final String WE = IpAddressConstants.MYIP + "/api/web/aboutCompany/companyInfo/";

    //7    投标详情的网址
    public static final String TENDER_URL = IpAddressConstants.MYIP + "/api/web/BidService/bidDetail";

    //8    图片展示详情的网址
    public static final String TUPIAN_ZHANSHI_URL = IpAddressConstants.MYIP + "/api/web/LogisticsNews/bisDetail";

    //10     认证信息的
    public static final String RECOGNIZED_URL = IpAddressConstants.MYIP + "/api/user/userAuth/spAuthData";

    //11     更改密码的
    public static final String CHANGEPWD_URL = IpAddressConstants.MYIP + "/api/user/account/resetPwd";

    //12    注册的时候发短信的
    public static final String REGISTER_SENDMSG_URL = IpAddressConstants.MYIP + "/api/user/account/sendSms/";

    //13   反馈的验证码的
    public static final String FASONG_URL = IpAddressConstants.MYIP + "/api/pubInfo/CallbackSms/callbackSms/";

    //14   获取短信的
    public static final String DUANXIN_URL = IpAddressConstants.MYIP + "/api/pubinfo/CallbackSms/callbackSms";

    //15   注册的
    public static final String REGISTER_URL = IpAddressConstants.MYIP + "/api/user/register/submitReg";

    //16    发布的链接
    public static final String PUBLISH_LINE_URL = IpAddressConstants.MYIP + "/api/special/specialAdd/issueSpecial";

    //17   未支付的网址
    public static final String ORDER_URL = IpAddressConstants.MYIP + "/api/user/userInfo/order/";

    //18  商家列表网址
    public static final String MALL_LIST = IpAddressConstants.MYIP + "/api/user/addressBook/myAddrBook/";

    //19   删除商家好友
    public static final String DELET_FRIENT = IpAddressConstants.MYIP + "/api/user/addressBook/delUserFromBook/";

    //20   关联账号网址
    public static final String GUANLIAN = IpAddressConstants.MYIP + "/api/user/account/subAccountList/";

    //21    添加商家地址簿
    public static final String ADD_MALL_URSE = IpAddressConstants.MYIP + "/api/user/addressBook/addrUserInfo/";

    //22      获取商家详情
    public static final String DETAILS_BEAN = IpAddressConstants.MYIP + "/api/user/addressBook/addrDetail";

    //23      获取地址列表
    public static final String ADDRESS_URL = IpAddressConstants.MYIP + "/api/user/addrManage/addrList/";

    //24     删除地址网址
    public static final String ADDRESS_DELETE = IpAddressConstants.MYIP + "/api/user/addrManage/delAddr/";

    //25    获取这周帖子
    public static final String TOPIC = IpAddressConstants.MYIP + "/api/pubInfo/topic/topicCommont/";

    //26    获取次帖子
    public static final String SECOND_TOPIC = IpAddressConstants.MYIP + "/api/pubInfo/topic/replyCommont/";

    //27    追评
    public static final String CHASE_RATING = IpAddressConstants.MYIP + "/api/pubInfo/topic/reply/";

    //28    获得热门帖子
    public static final String TOPIC_COMMENT = IpAddressConstants.MYIP + "/api/pubInfo/topic/thisWeekTopicAndCommontList/";

    //29    获取用户帖子
    public static final String USER_TOPIC = IpAddressConstants.MYIP + "/api/pubInfo/topic/userCommontList/";

    //30    点赞
    public static final String GIVE_URL = IpAddressConstants.MYIP + "/api/pubInfo/topic/clickPraise/";

    //31   往期的帖子
    public static final String PAST_TOPIC = IpAddressConstants.MYIP + "/api/pubInfo/topic/oldTopicList/";

    //32  添加商家网址
    public static final String ADD_MALL = IpAddressConstants.MYIP + "/api/user/addressBook/addUserToBook/";

    //33  订单详情
    public static final String ORDER_DETAILS = IpAddressConstants.MYIP + "/api/user/userInfo/orderDetail";

    //34  我的收藏网址
    public static final String MYCOLLECT_URL = IpAddressConstants.MYIP + "/api/user/userInfo/myCollectPanel";

    //35  我的收藏网址
    public static final String MYCOLLECTLIST_URL = IpAddressConstants.MYIP + "/api/user/userInfo/myCollect/";

    //36   配货信息网址
    public static final String MYSVCPANEL_URL = IpAddressConstants.MYIP + "/api/user/userInfo/mySvcPanel";

    //37   货主发布的网址
    public static final String ISSUELIST_URL = IpAddressConstants.MYIP + "/api/user/userInfo/issueList";

    //38   货主发布的删除网址
    public static final String ISSUELIST_DELET_URL = IpAddressConstants.MYIP + "/api/special/specialUpdate/delSp/";

    //39   滚动消息中心
    public static final String ROLLMSG_URL = IpAddressConstants.MYIP + "/api/pubInfo/msg/rollMsg";

    //40   我的信息
    public static final String MYDATA_URL = IpAddressConstants.MYIP + "/api/user/userInfo/myData";

    //41   微信续费流程，获取商品订单号、认证订单号
    public static final String WEIXIN_RENEW_URL = IpAddressConstants.MYIP + "/pay/weixin/CreateSign/getSignForAppPay/";

    //42   微信支付流程，获取商品订单号、认证订单号
    public static final String WEIXIN_CREATE_URL = IpAddressConstants.MYIP + "/pay/weixin/CreateSign/getSignForAppPay/";

    //43    取消订单
    public static final String CANCEL_URL = IpAddressConstants.MYIP + "/api/order/advert/cancelAdvOrder";

    //44   支付宝回调
    public static final String APPNOTIFY = IpAddressConstants.MYIP + "/pay/alipay/Notify/appNotify";

    //45   续费的订单
    public static final String XUFEI_ORDER_URL = IpAddressConstants.MYIP + "/api/order/Advert/renewAdvAction/";

    //46   创建广告订单
    public static final String CREATE_ADV_ORDER_URL = IpAddressConstants.MYIP + "/api/order/advert/createAdvOrder";

    //47   支付宝支付流程，获取商品订单号、认证订单号
    public static final String ALIPAY_URL = IpAddressConstants.MYIP + "/pay/zhifubao/CreateSign/getSignForAppPay/";

    //48   购买广告网址
    public static final String CREATEORDER_URL = IpAddressConstants.MYIP + "/api/order/advert/buyAdv";

    //49   购买广告点击
    public static final String BUYCLICK_URL = IpAddressConstants.MYIP + "/api/order/advert/applyFreeAdv";

    //50    信息广告扫码网址
    public static final String ADV_URL = IpAddressConstants.MYIP + "/api/order/advert/advertPre";

    //51   收藏订单网址
    public static final String COLLECT_URL = IpAddressConstants.MYIP + "/api/user/userInfo/collect/";

    //52----------货主---------------
    //52   根据经纬度获取专线信息
    public static final String SEARCH_AREA_URL = IpAddressConstants.MYIP + "/api/special/specialList/spListByArea";

    //53   语音搜索网址
    public static final String VOICE = IpAddressConstants.MYIP + "/api/special/specialList/voiceSearch/";
    //------结束-----

    //54 获取我要配货信息
    public static final String SEARCH_ENDCITY_URL = IpAddressConstants.MYIP + "/api/special/specialList/spListByEndCity";

    //55   发布地址验证
    public static final String PUBLISH_CHECK_URL = IpAddressConstants.MYIP + "/api/user/userAuth/checkAuth";

    //56     公司更多信息
    public static final String SEARCH_COMPANY_MORE_URL = IpAddressConstants.MYIP + "/api/user/userInfo/visitInfo";

    //57    公司信息的网址
    public static final String SEARCH_COMPANY_URL = IpAddressConstants.MYIP + "/api/user/userInfo/cpInfo";

    //58   专线详情
    public static final String SEARCH_DETAIl_URL = IpAddressConstants.MYIP + "/api/special/specialList/spDetail";

    //59    发布信息的网址
    public static final String PUBLISH_GETMSG_URL = IpAddressConstants.MYIP + "/api/special/specialAdd/spBaseInfo";

    //60    搜索网址
    public static final String SEARCH_URL = IpAddressConstants.MYIP + "/api/special/specialList/spList";

    //61   开通城市的网址
    public static final String OPEN_CITY_URL = IpAddressConstants.MYIP + "/api/pubInfo/city/serviceCity";

    //62     退出按钮的网址
    public static final String EXIT_URL = IpAddressConstants.MYIP + "/api/user/logout/index";

    //63   重新认证的
    public static final String CHONGXIN_URL = IpAddressConstants.MYIP + "/api/user/UserAuth/userAuthData/";

    //64   主页最上面广告的
    public static final String ADVERTISMENT_URL = IpAddressConstants.MYIP + "/api/pubInfo/msg/headAdv";

    //65    登录的网址
    public static final String LOGIN_URL = IpAddressConstants.MYIP + "/api/user/login/index";

    //66     关联账号
    public static final String BINDING = IpAddressConstants.MYIP + "/api/user/account/bindSubAccount/";

    //67     更换账号
    public static final String REPLACE_URL = IpAddressConstants.MYIP + "/api/user/account/changeAccount/";

    //68      关联账号的测试
    public static final String TESTING_URL = IpAddressConstants.MYIP + "/api/user/account/checkSubAccount/";

    //69     解除关联
    public static final String RELIEVE_URL = IpAddressConstants.MYIP + "/api/user/account/unbindSubAccount/";
    //70  --------------------------打印--------------------------------
    //71    获取打印模块的网址
    public static final String PRINTING_URL = IpAddressConstants.MYIP + "/api/order/printKind/getPrintKind/";

    //72  获取打印小类的网址
    public static final String PRINTING = IpAddressConstants.MYIP + "/api/order/printKind/getPrintListByKind/";

    // 73  根据商品Id获取商品接口
    public static final String COMMODITY_URL = IpAddressConstants.MYIP + "/api/order/printKind/getPrintDataItem/";

    // 74 加入购物车接口
    public static final String CALL_URL = IpAddressConstants.MYIP + "/api/order/ShopCart/addShopCart/";

    // 75 立即购买接口
    public static final String PURCHASE_URL = IpAddressConstants.MYIP + "/api/order/printKind/confirmPrintOrder/";


    // 76 获取单个地址接口
    public static final String SINGLE_URL = IpAddressConstants.MYIP + "/api/user/addrManage/addrDetail/";

    // 77 编辑更新地址
    public static final String ADRESS_URL = IpAddressConstants.MYIP + "/api/user/addrManage/editAddr/";

    // 78 本地设置默认地址
    public static final String ADD_URL = IpAddressConstants.MYIP + "/api/user/addrManage/addAddr/";
    /**
     * Holds the same string as ADDRESS_DELETE, since both append /api/user/addrManage/delAddr/ to
     * MYIP. getShanUrl and getAddressDelete build maps with the identical key set, addr_id and
     * token.
     */
    public static final String SHANCHU = IpAddressConstants.MYIP + "/api/user/addrManage/delAddr/";

    //79  支付接口
    public static final String PAYMENT_URL = IpAddressConstants.MYIP + "/api/order/printKind/createPrintOrder/";

    //80   获取购物车的网址
    public static final String CALL_JIE_URL = IpAddressConstants.MYIP + "/api/order/shopCart/index/";

    //81  删除购物车网址
    public static final String SHANCHU_URL = IpAddressConstants.MYIP + "/api/order/ShopCart/delShopCart/";

    //82    我的信息
    public static final String MINEWO_URL = IpAddressConstants.MYIP + "/api/user/userInfo/myDetailData/";

    //83    修改信息
    public static final String XIUGAIDATA_URL = IpAddressConstants.MYIP + "/api/user/userInfo/editMyData/";

    //    打印订单列表
    public static final String DINGDAN_URL = IpAddressConstants.MYIP + "/api/order/printKind/getPrintOrder/";

    //84     广告续费的订单
    public static final String XUFEI_URL = IpAddressConstants.MYIP + "/api/order/advert/renewAdv";

    //85    订单详情
    public static final String XIANGQING_URL = IpAddressConstants.MYIP + "/api/order/printKind/getPrintOrderDetail/";

    //86 退款的
    public static final String REFUND_URL = IpAddressConstants.MYIP + "/api/order/printKind/afterSaleService/";

    //87 取消订单的
    public static final String QUXIAO_URL = IpAddressConstants.MYIP + "/api/order/printKind/delPrintOrder/";

    //88 确认送达的
    public static final String QUEREN_URL = IpAddressConstants.MYIP + "/api/order/printKind/delPrintOrder/";
    // 89 --------------------------------爱心助力-----------------

    //90   爱心历史善举网址
    public static final String LOVE_URL = IpAddressConstants.MYIP + "/api/pubInfo/liebeHelp/liebeHelp/";

    //91    内容提交
    public static final String INFORMATION = IpAddressConstants.MYIP + "/api/pubInfo/liebeHelp/addLiebeHelp/";

    //92    内容提交验证
    public static final String TESTING = IpAddressConstants.MYIP + "/api/pubInfo/liebeHelp/checkUserAuth/";

    //93   全部帮助网址
    public static final String ALLHELP_URL = IpAddressConstants.MYIP + "/api/pubInfo/liebeHelp/liebeHelpList/";

    //94    单独的帮助网址
    public static final String SINGLE = IpAddressConstants.MYIP + "/api/pubInfo/liebeHelp/liebeHelpDetail/";

    //95  捐钱的网址
    public static final String JUANQIAN = IpAddressConstants.MYIP + "/api/pubInfo/liebeHelp/doLiebeHelp/";
    // 96----------------------------错误消息----------------------

    //97    record的反馈
    public static final String RECODEFEEDBACK = IpAddressConstants.MYIP + "/api/pubInfo/feedBack/recodeFeedBack/";

    //98    错误内容提交
    public static final String ERROR_URL = IpAddressConstants.MYIP + "/api/pubInfo/feedBack/recodeFeedBack/";


    //99  绑定的网址
    public static final String BANGDING = IpAddressConstants.MYIP + "/chat/service/ChatApp/chatInit";

    //100  未读信息的网址
    public static final String UNREAD = IpAddressConstants.MYIP + "/chat/service/Message/unreadMsg";

    /**
     * Sits under the /api/web prefix shared with WE and TENDER_URL, not the /chat/service group
     * around it. Like every MYIP-based constant, it is fixed once when the class initializes.
     */
    public static final String PINGTAI_SERVER = IpAddressConstants.MYIP + "/api/web/platformService/psInfo";

    //101  论坛相关的网址
    public static final String CORRELATION_URL = IpAddressConstants.MYIP + "/api/pubInfo/topic/aboutMe/";

    //102  雄鹰的网址
    public static final String CURRENT_URL = IpAddressConstants.MYIP + "/api/web/LogisticsNews/news/";

    //103 聊天通讯录的
    public static final String CHATBOOK_URL = IpAddressConstants.MYIP + "/chat/service/ChatUser/myChatAddrBook/";

    //104 继续登陆的
    public static final String JIXUDENGLU = IpAddressConstants.MYIP + "/chat/service/ChatApp/logoutLastClient";

    //105 小广播的
    public static final String XIAOXI_URL = IpAddressConstants.MYIP + "/chat/service/Message/sendMsg";

    //106 反馈的网址
    public static final String FANKUI_URL = IpAddressConstants.MYIP + "/chat/service/Message/responseAction";

    //107 系统消息的网址
    public static final String SYSTEM_URL = IpAddressConstants.MYIP + "/chat/service/Message/sysMsgDetail";

    //108 删除聊天记录
    public static final String SC_URL = IpAddressConstants.MYIP + "/chat/service/ChatUser/delChatRecode/";

    //109 撤回消息
    public static final String CX_URL = IpAddressConstants.MYIP + "/chat/service/ChatUser/revocationMsg/";

    //110 消息未读
    public static final String WEIDUXIAOXI_URL = IpAddressConstants.MYIP + "/chat/service/Message/getUnreadData";

    //111 货源
    public static final String SHUNT_URL = IpAddressConstants.MYIP + "/api/goods/goodsdistributeList/goodsList";

    //112 查发布  ----  查寻服务信息网址
    public static final String LOOK_URL = IpAddressConstants.MYIP + "/api/pubInfo/job/jobBaseData/";

    //113 查发布  ----   发布任务网址
    public static final String LOOK_POST_URL = IpAddressConstants.MYIP + "/api/pubInfo/job/issueJobPost/";

    //114 查发布  ----   修改任务网址
    public static final String LOOK_XIUGAI_URL = IpAddressConstants.MYIP + "/api/pubInfo/job/editJobPost";

    //115 查发布  ----   查找服务网址
    public static final String QUERY_POST_URL = IpAddressConstants.MYIP + "/api/pubInfo/job/jobPostList/";

    //116 查发布  ----   发布详情
    public static final String QUERY_XQ_URL = IpAddressConstants.MYIP + "/api/pubInfo/job/jobDefault";

    //117 查发布  ----  删除网址
    public static final String MYLOOK_URL = IpAddressConstants.MYIP + "/api/pubInfo/job/delJobInfo";

    //118 查发布  ----  我的发布
    public static final String MY_LOOK_URL = IpAddressConstants.MYIP + "/api/pubInfo/job/myJobPostList";

    //119 求职  ----  求职基础数据
    public static final String RESUME_URL = IpAddressConstants.MYIP + "/api/pubInfo/JobHunt/jobHuntBaseData";

    //120 求职  ----  发布简历
    public static final String RESUME_POST_URL = IpAddressConstants.MYIP + "/api/pubInfo/JobHunt/issueJobHunt";

    //121 求职  ----  求职信息列表
    public static final String WANTED_POST_URL = IpAddressConstants.MYIP + "/api/pubInfo/JobHunt/myJobHuntList";

    //122 求职  ----  求职信息详情
    public static final String WANTED_XIANGQING_URL = IpAddressConstants.MYIP + "/api/pubInfo/JobHunt/jobHuntDetail";

    //123 求职  ----  求职信息删除
    public static final String WANTED_DELET_URL = IpAddressConstants.MYIP + "/api/pubInfo/JobHunt/delJobHunt";

    //124 求职  ----  求职信息列表
    public static final String WANTED_URL = IpAddressConstants.MYIP + "/api/pubInfo/JobHunt/jobHuntList";

    //125 求职  ----  修改简历
    public static final String RESUME_XIUGAI_URL = IpAddressConstants.MYIP + "/api/pubInfo/JobHunt/editJobHunt";

    //126  交易平台  ----  交易平台图片展示网址
    public static final String TRADING_TUPIAN_URL = IpAddressConstants.MYIP + "/api/pubInfo/Bis/bisShowImg";

    //127  交易平台  ----  交易平台附件展示网址
    public static final String TRADING_LOT_URL = IpAddressConstants.MYIP + "/api/pubInfo/Bis/bisParkList";

    //128  交易平台  ----  交易平台停车网址
    public static final String TRADING_TINGCHE_URL = IpAddressConstants.MYIP + "/api/pubInfo/Bis/bisParkSpList";


    /**
     * 获取市的数据
     */
    public static Map<String, String> getShiUrl(String pid, String token) {
        // Returns a new two-entry map on every call, so a caller can add keys without affecting
        // later requests. The province id goes out under province_id. A null pid is stored as a
        // null value because HashMap accepts nulls.
        Map<String, String> map = new HashMap<>();
        map.put("province_id", pid);
        map.put("token", token);
        return map;
    }

    /**
     * 获取区的数据
     */
    public static Map<String, String> getQuUrl(String cid, String token) {
        // Same shape as getShiUrl, but the id travels under city_id. Passing a province id here
        // would still compile, since both parameters are plain strings.
        Map<String, String> map = new HashMap<>();
        map.put("city_id", cid);
        map.put("token", token);
        return map;
    }

    /**
     * 获取标签数据
     */
    public static Map<String, String> getSSM(String phone, String tag, String token) {
        // Argument order is phone, tag, token. A call that swaps phone and tag compiles and sends
        // the phone number under the tag key.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("tag", tag);
        map.put("token", token);
        return map;
    }

    /**
     * 删除好友
     */
    public static Map<String, String> getDeletFriend(String token, String address_book_id) {
        // The parameter is named address_book_id, but its value is sent under the shorter key
        // addr_book_id. The server sees only the key literal, never the parameter name.
        Map<String, String> map = new HashMap<>();
        map.put("addr_book_id", address_book_id);
        map.put("token", token);
        return map;
    }

    /**
     * 添加地址簿
     */
    public static Map<String, String> getAddMall(String token, String addr_uid) {
        // Token comes first in this argument list, while getShiUrl and getQuUrl take it last. The
        // map keys, not the argument order, decide what the server receives.
        Map<String, String> map = new HashMap<>();
        map.put("addr_uid", addr_uid);
        map.put("token", token);
        return map;
    }

    /**
     * 获取商家详情
     */
    public static Map<String, String> getdetailsbean(String aid, String f_uid, String token) {
        // Carries two identifiers, aid and f_uid, plus the token. Both ids are passed through
        // unchecked, so an empty string is sent as an empty value rather than left out.
        Map<String, String> map = new HashMap<>();
        map.put("aid", aid);
        map.put("f_uid", f_uid);
        map.put("token", token);
        return map;
    }

    /**
     * 获取地址列表
     */
    public static Map<String, String> getAddress(String type, String token) {
        // type is forwarded verbatim. This method does not restrict it to any set of values, so
        // any checking happens outside it.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("token", token);
        return map;
    }

    /**
     * 删除地址列表
     */
    public static Map<String, String> getAddressDelete(String addr_id, String token) {
        // Builds the same key set as getSingle and getShanUrl, addr_id and token. Only the address
        // constant the caller pairs it with separates these requests.
        Map<String, String> map = new HashMap<>();
        map.put("addr_id", addr_id);
        map.put("token", token);
        return map;
    }

    /**
     * 获取用户帖子
     */
    public static Map<String, String> getUsertopic(String token, String tcid) {
        // The tcid argument is stored under the key tc_id, with an underscore.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("tc_id", tcid);
        return map;
    }

    /**
     * 点赞
     */
    public static Map<String, String> getGive(String token, String obj_id, String obj) {
        // obj_id and obj are separate entries of the same type. Swapping the two arguments
        // compiles and sends each value under the other's key.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("obj_id", obj_id);
        map.put("obj", obj);
        return map;
    }

    /**
     * 获取订单详情
     */
    public static Map<String, String> getOrderdetails(String token, String order_id) {
        // Takes token first and order_id second. getXiangqingUrl takes order_id first yet builds
        // the same two keys.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("order_id", order_id);
        return map;
    }

    /**
     * 获取帖子
     */
    public static Map<String, String> getTopic(String token, String uid) {
        // Two keys, token and uid. getUnread produces the same pair with the arguments in the same
        // order, so its result is indistinguishable from this one.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("uid", uid);
        return map;
    }

    /**
     * 获取我的收藏
     */
    public static Map<String, String> getMyCollectPanel(String token) {
        // A token-only map, identical in content to those from getMySvcPanel, getRollMsg,
        // getMyData, getOpenCity and getChongxin_URL. Each call still returns its own map, so
        // adding a key to one result never shows up in another.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        return map;
    }


    /**
     * 获取收藏详情
     */
    public static Map<String, String> getMyColletList(String token, String svc_id) {
        // Same keys as getIssueList, token and svc_id, with the same argument order.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("svc_id", svc_id);
        return map;
    }


    /**
     * 配货信息
     */
    public static Map<String, String> getMySvcPanel(String token) {
        // Only the token is sent. Any further filter has to be added to the returned map by the
        // caller.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        return map;
    }


    /**
     * 货主发布信息
     */
    public static Map<String, String> getIssueList(String token, String svc_id) {
        // svc_id is passed through as a string, so a numeric id must be converted by the caller;
        // for example, String.valueOf(3) gives "3".
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("svc_id", svc_id);
        return map;
    }

    /**
     * 货主发布信息的删除
     */
    public static Map<String, String> getIssueDelet(String token, String sid) {
        // The record id goes out under the key sid. getCompanyMore, getCompanyMessage and
        // getDetailsMessage use the same key for their first argument.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("sid", sid);
        return map;
    }

    /**
     * 滚动消息
     */
    public static Map<String, String> getRollMsg(String token) {
        // Returns a mutable HashMap rather than an immutable view, so callers may append keys
        // before sending.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        return map;
    }

    /**
     * 我的信息
     */
    public static Map<String, String> getMyData(String token) {
        // Only the token is included; no user id appears in this map.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        return map;
    }

    /**
     * 未支付订单
     */
    public static Map<String, String> getCreatePayment(String token, String order_id, String order_type) {
        // Produces the same three keys as getAlipay (token, order_type, order_id) with the same
        // argument order. order_type and order_id are adjacent strings, so swapping them compiles
        // silently.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("order_type", order_type);
        map.put("order_id", order_id);
        return map;
    }

    /**
     * 取消订单网址
     */
    public static Map<String, String> getCancelAdvOrder(String token, String adv_order_id) {
        // The order id uses the key adv_order_id. It does not use the order_id key shared by
        // getOrderdetails, getXuFeiOrder and the payment builders.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("adv_order_id", adv_order_id);
        return map;
    }

    /**
     * 支付宝回调
     */
    public static Map<String, String> getAppNotify(String token, String cname) {
        // Two entries, token and cname, the same pair and order as getBuyClick and
        // getAdvertisement.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("cname", cname);
        return map;
    }

    /**
     * 广告续费网址
     */
    public static Map<String, String> getXuFeiOrder(String token, String order_id, String price_id, String invoice) {
        // Four entries. invoice is sent as text like every other value, so the caller must format
        // it before it gets here.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("order_id", order_id);
        map.put("price_id", price_id);
        map.put("invoice", invoice);
        return map;
    }

    /**
     * 购买广告
     */
    public static Map<String, String> getCreateAdvOrder(String token, String cname, String price_id, String invoice) {
        // Matches getXuFeiOrder except that cname replaces order_id. It shares token, cname and
        // price_id with getCreateOrder, which leaves out invoice.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("cname", cname);
        map.put("price_id", price_id);
        map.put("invoice", invoice);
        return map;
    }

    /**
     * 支付宝
     */
    public static Map<String, String> getAlipay(String token, String order_id, String order_type) {
        // Keys are inserted as token, order_type, order_id, but HashMap keeps no insertion order.
        // Any encoder that iterates this map may emit the keys in another sequence.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("order_type", order_type);
        map.put("order_id", order_id);
        return map;
    }

    /**
     * 创建订单
     */
    public static Map<String, String> getCreateOrder(String token, String cname, String price_id) {
        // This is getCreateAdvOrder without invoice, so a request that needs invoice must use that
        // builder or add the key itself.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("cname", cname);
        map.put("price_id", price_id);
        return map;
    }

    /**
     * 购买广告点击的网址
     */
    public static Map<String, String> getBuyClick(String token, String cname) {
        // Same keys and argument order as getAdvertisement and getAppNotify. The three differ only
        // in name, so the caller's chosen address constant is what separates the requests.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("cname", cname);
        return map;
    }

    /**
     * 根据标签去查询广告
     */
    public static Map<String, String> getAdvertisement(String token, String cname) {
        // getAdnertisment builds these same two keys but takes cname first. Switching between the
        // two builders therefore requires reordering the arguments.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("cname", cname);
        return map;
    }

    /**
     * 收藏或取消收藏
     */
    public static Map<String, String> getCollect(String token, String g_id, String svc_id) {
        // g_id and svc_id are both included on every call. A caller holding only one of them
        // passes null or an empty string, which is stored as given.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("g_id", g_id);
        map.put("svc_id", svc_id);
        return map;
    }

    /**
     * 搜索获取网址
     */
    public static Map<String, String> getSearchArea(String token, String cname, String count, String end_city,
                                                    String county, String lng, String lat, String ps, String type, String transport) {
        // Ten string parameters map one-to-one onto ten keys, and the compiler cannot catch a
        // misordered call. Follow the signature exactly: token, cname, count, end_city, county,
        // lng, lat, ps, type, transport. For example, passing lat before lng would place the
        // latitude under the lng key.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("cname", cname);
        map.put("count", count);
        map.put("end_city", end_city);
        map.put("county", county);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("ps", ps);
        map.put("type", type);
        map.put("transport", transport);
        return map;
    }

    /**
     * 语音搜索
     */
    public static Map<String, String> getVoice(String lng, String lat, String token, String word, String cname, String count) {
        // Here the coordinates come first, lng then lat, with token third. word is the only key
        // unique to this builder.
        Map<String, String> map = new HashMap<>();
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("token", token);
        map.put("word", word);
        map.put("cname", cname);
        map.put("count", count);
        return map;
    }

    /**
     * 获取我要配货的东西的
     */
    public static Map<String, String> getSearchEndCity(String token, String cname, String count, String endCity,
                                                       String transport, String lng, String lat, String ps, String type) {
        // Same keys as getSearchArea minus county, but the signature order differs. endCity is
        // fourth in both, yet here transport moves up to fifth, ahead of lng. Reusing a
        // getSearchArea argument list against this signature would shift values under the wrong
        // keys.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("cname", cname);
        map.put("count", count);
        // The camel-case parameter endCity is written under the underscore key end_city, the same
        // key getSearchArea uses.
        map.put("end_city", endCity);
        map.put("transport", transport);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("ps", ps);
        map.put("type", type);
        return map;
    }

    /**
     * 货主查询认证的
     */
    public static Map<String, String> getPublishCheck(String token, String uid, String auth, String cname) {
        // Four entries, naming uid explicitly alongside the token. auth and cname are passed
        // through as text.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("uid", uid);
        map.put("auth", auth);
        map.put("cname", cname);
        return map;
    }

    /**
     * 获取用户认证是否成功
     */
    public static Map<String, String> getAuthCheck(String token, String auth) {
        // Sends a subset of getPublishCheck's keys: token and auth, without uid or cname.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("auth", auth);
        return map;
    }

    /**
     * 获取更多公司信息，车辆和证件
     */
    public static Map<String, String> getCompanyMore(String sid, String token, String sIndex) {
        // sIndex is sent under the key s_index. The value is a string, so a caller holding an int
        // must convert it; an index of 2 becomes "2".
        Map<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("token", token);
        map.put("s_index", sIndex);
        return map;
    }

    /**
     * 获取公司简介
     */
    public static Map<String, String> getCompanyMessage(String sid, String token, String uid) {
        // Has the same leading sid and token pair as getCompanyMore, with uid in place of s_index.
        Map<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("token", token);
        map.put("uid", uid);
        return map;
    }

    /**
     * 获取全部网址
     */
    public static Map<String, String> getDetailsMessage(String sid, String lng, String lat, String token) {
        // Puts sid and token together with the lng and lat pair. lng precedes lat in the
        // arguments, as in getSearchArea but not getShuntUrl.
        Map<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("token", token);
        return map;
    }

    /**
     * 根据切城的informaion是否可以发布
     */
    public static Map<String, String> getMessage(String cname, String token) {
        // cname first, token second: the same keys and order as getAdnertisment.
        Map<String, String> map = new HashMap<>();
        map.put("cname", cname);
        map.put("token", token);
        return map;
    }

    /**
     * 获取我要找货url
     */
    public static Map<String, String> search_line(String token, String cname, String type, String count, String lng,
                                                  String lat) {
        // Keys are inserted in a different order from the arguments. That has no effect because
        // the map is unordered; only the argument order matters to callers.
        Map<String, String> map = new HashMap<>();
        map.put("cname", cname);
        map.put("type", type);
        map.put("token", token);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("count", count);
        return map;
    }

    /**
     * 公开城市
     */
    public static Map<String, String> getOpenCity(String token) {
        // No other key is sent, so this request carries nothing but the token.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        return map;
    }

    /**
     * Sends uid and token with uid first. The resulting keys match getTopic and getUnread, whose
     * arguments come in the reverse order.
     */
    public static Map<String, String> exit(String uid, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        return map;
    }

    /**
     * Returns a parameter map holding only the token. The address itself is a separate constant
     * that the caller chooses.
     */
    public static Map<String, String> getChongxin_URL(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        return map;
    }

    /**
     * Keys cname and token, with arguments in that order. getAdvertisement builds the same two
     * keys but takes token first.
     */
    public static Map<String, String> getAdnertisment(String cname, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("cname", cname);
        map.put("token", token);
        return map;
    }

    /**
     * Puts sub_phone, pwd, code and token. The password value is stored exactly as passed, because
     * this method does no encoding of its own.
     */
    public static Map<String, String> getBinding(String sub_phone, String pwd, String code, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("sub_phone", sub_phone);
        map.put("pwd", pwd);
        map.put("code", code);
        map.put("token", token);
        return map;
    }

    /**
     * Same structure as getBinding, but the phone goes under new_phone instead of sub_phone.
     */
    public static Map<String, String> getReplace(String new_phone, String pwd, String code, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("new_phone", new_phone);
        map.put("pwd", pwd);
        map.put("code", code);
        map.put("token", token);
        return map;
    }

    /**
     * Carries only the sub_phone and token of getBinding, without pwd or code.
     */
    public static Map<String, String> getTesting(String sub_phone, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("sub_phone", sub_phone);
        map.put("token", token);
        return map;
    }

    /**
     * Identifies the linked account by sub_id, not by the sub_phone that getTesting and getBinding
     * send.
     */
    public static Map<String, String> getRelieve(String sub_id, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("sub_id", sub_id);
        map.put("token", token);
        return map;
    }

    //打印小类列表
    public static Map<String, String> getPrinting(String pk_id, String token, String start) {
        // Arguments run pk_id, token, start, but the map is filled as pk_id, start, token; only
        // the key names matter. start is forwarded as text, so a start of 20 is passed as "20".
        Map<String, String> map = new HashMap<>();
        map.put("pk_id", pk_id);
        map.put("start", start);
        map.put("token", token);
        return map;
    }

    //商品详情
    public static Map<String, String> getCommodity(String product_id, String token) {
        // Sends product_id then token. The same product_id key appears in getCall and getPurchase.
        Map<String, String> map = new HashMap<>();
        map.put("product_id", product_id);
        map.put("token", token);
        return map;
    }

    //加入购物车
    public static Map<String, String> getCall(String product_id, String token, String price_id, String count, String img_id) {
        // Five entries. count and img_id travel as strings alongside price_id, so the caller
        // formats them; a count of 2 becomes "2".
        Map<String, String> map = new HashMap<>();
        map.put("product_id", product_id);
        map.put("token", token);
        map.put("price_id", price_id);
        map.put("count", count);
        map.put("img_id", img_id);
        return map;
    }

    //立即购买
    public static Map<String, String> getPurchase(String product_id, String token, String price_id, String tag, String img_id) {
        // Same keys as getCall except that tag replaces count in the same position. A caller
        // switching between the two must change that argument.
        Map<String, String> map = new HashMap<>();
        map.put("product_id", product_id);
        map.put("token", token);
        map.put("price_id", price_id);
        map.put("tag", tag);
        map.put("img_id", img_id);
        return map;
    }

    //获取单个地址信息
    public static Map<String, String> getSingle(String addr_id, String token) {
        // Identical in content to getShanUrl, which also takes addr_id then token.
        Map<String, String> map = new HashMap<>();
        map.put("addr_id", addr_id);
        map.put("token", token);
        return map;
    }

    //编辑更新地址
    public static Map<String, String> getAdressUrl(String addr_id, String token, String province, String city, String couty, String detail, String name, String phone) {
        // Eight string entries. The parameter is spelled couty but the key is county, so renaming
        // the parameter changes nothing the server receives.
        Map<String, String> map = new HashMap<>();
        map.put("addr_id", addr_id);
        map.put("token", token);
        map.put("province", province);
        map.put("city", city);
        map.put("county", couty);
        map.put("detail", detail);
        map.put("name", name);
        map.put("phone", phone);
        return map;
    }

    //本地添加默认地址
    public static Map<String, String> getAddUrl(String type, String token, String province, String city, String couty, String detail, String name, String phone) {
        // Same keys as getAdressUrl except that type takes the place of addr_id, so this map
        // carries type and no addr_id. The couty parameter is sent under county here too.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("token", token);
        map.put("province", province);
        map.put("city", city);
        map.put("county", couty);
        map.put("detail", detail);
        map.put("name", name);
        map.put("phone", phone);
        return map;
    }

    //删除地址
    public static Map<String, String> getShanUrl(String addr_id, String token) {
        // Produces exactly what getSingle produces. The difference lies only in which address
        // constant the caller sends it to.
        Map<String, String> map = new HashMap<>();
        map.put("addr_id", addr_id);
        map.put("token", token);
        return map;
    }

    //删除购物车
    public static Map<String, String> getShanchuUrl(String sc_id, String token) {
        // The id goes under sc_id, a key that no other builder in this class uses.
        Map<String, String> map = new HashMap<>();
        map.put("sc_id", sc_id);
        map.put("token", token);
        return map;
    }

    //修改 我的信息
    public static Map<String, String> getXiuDataUrl(String data, String token, String tag) {
        // data is a single string entry, so several fields have to be packed into that one value
        // by the caller. tag accompanies it as a separate key.
        Map<String, String> map = new HashMap<>();
        map.put("data", data);
        map.put("token", token);
        map.put("tag", tag);
        return map;
    }

    //获取订单列表
    public static Map<String, String> getDingdanUrl(String order_type, String token) {
        // Argument order is order_type then token, the reverse of getCreatePayment, which puts
        // token first.
        Map<String, String> map = new HashMap<>();
        map.put("order_type", order_type);
        map.put("token", token);
        return map;
    }

    //获取订单详情
    public static Map<String, String> getXiangqingUrl(String order_id, String token) {
        // Same keys as getQuxiaoUrl and getOrderdetails. getOrderdetails takes token first, while
        // these two take order_id first.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("token", token);
        return map;
    }

    //订单退款
    public static Map<String, String> getRefundUrl(String order_id, String token, String cause) {
        // cause is inserted first, but the map is unordered. The argument order stays order_id,
        // token, cause.
        Map<String, String> map = new HashMap<>();
        map.put("cause", cause);
        map.put("order_id", order_id);
        map.put("token", token);
        return map;
    }

    //取消订单数据
    public static Map<String, String> getQuxiaoUrl(String order_id, String token) {
        // Content matches getXiangqingUrl exactly. Only the caller's chosen constant distinguishes
        // the two requests.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("token", token);
        return map;
    }

    // 获取全部的爱心帮助
    public static Map<String, String> getAllhelpUrl(String tag, String token) {
        // tag then token, both forwarded unchanged; no default is substituted for a null tag.
        Map<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("token", token);
        return map;
    }

    //单个帮助信息
    public static Map<String, String> getSingleUrl(String lh_id, String token) {
        // The lh_id key is shared with getJuanQianUrl, which adds money to the same pair.
        Map<String, String> map = new HashMap<>();
        map.put("lh_id", lh_id);
        map.put("token", token);
        return map;
    }

    //捐钱的
    public static Map<String, String> getJuanQianUrl(String lh_id, String token, String money) {
        // money is a string, so the caller decides its format, for example "10" or "10.00". This
        // method neither parses nor checks it, and an empty string is sent as is.
        Map<String, String> map = new HashMap<>();
        map.put("lh_id", lh_id);
        map.put("token", token);
        map.put("money", money);
        return map;
    }

    //错误信息
    public static Map<String, String> getRecodeUrl(String token, String msg) {
        // A null msg is stored as a null value rather than dropped.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("msg", msg);
        return map;
    }

    //未读信息
    public static Map<String, String> getUnread(String token, String uid) {
        // Same two keys and argument order as getTopic.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("uid", uid);
        return map;
    }

    //获得第二页当中的网址
    public static Map<String, String> getReflexUrl(String cr_id, String token) {
        // Keys cr_id and token. REFLEX_URL is the only relative address in the class, and
        // CORRELATION_URL is the same path with MYIP in front. Whichever one is used, the host
        // must end up before the path.
        Map<String, String> map = new HashMap<>();
        map.put("cr_id", cr_id);
        map.put("token", token);
        return map;
    }


    //小广播的网址
    public static
    Map<String, String> getXiaoxiUrl(String uid, String
            reciver_uid, String send_data, String time, String
                                             content_type, String tag, String token) {
        // Seven string parameters become seven keys, and reciver_uid keeps that exact spelling as
        // its key. time is text supplied by the caller, since this method reads no clock.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("reciver_uid", reciver_uid);
        map.put("send_data", send_data);
        map.put("time", time);
        map.put("content_type", content_type);
        map.put("tag", tag);
        map.put("token", token);
        return map;
    }

    //系统消息的网址
    public static Map<String, String> getSystemUrl(String msg_id, String token) {
        // Sends msg_id and token; getCxUrl builds the identical pair.
        Map<String, String> map = new HashMap<>();
        map.put("msg_id", msg_id);
        map.put("token", token);
        return map;
    }

    //删除消息的网址
    public static Map<String, String> getScUrl(String user_msg_id, String token) {
        // The id goes under user_msg_id, a different key from the msg_id used by getSystemUrl and
        // getCxUrl.
        Map<String, String> map = new HashMap<>();
        map.put("user_msg_id", user_msg_id);
        map.put("token", token);
        return map;
    }

    //撤销消息的网址
    public static Map<String, String> getCxUrl(String msg_id, String token) {
        // Same content as getSystemUrl, so the address constant alone decides which request this
        // becomes.
        Map<String, String> map = new HashMap<>();
        map.put("msg_id", msg_id);
        map.put("token", token);
        return map;
    }

    //未读信息的网址
    public static Map<String, String> getWeiduUrl(String uid, String send_msg_uid, String token) {
        // Carries two user ids, uid and send_msg_uid. Passing them swapped compiles and reverses
        // their keys.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("send_msg_uid", send_msg_uid);
        map.put("token", token);
        return map;
    }

    /**
     * 货源
     */
    public static
    Map<String, String> getShuntUrl(String cname, String county, String lat, String lng, String count, String token) {
        // Unlike getSearchArea and getVoice, this signature takes lat before lng. Copying an
        // argument list from those methods would put the latitude under lng and the longitude
        // under lat.
        Map<String, String> map = new HashMap<>();
        map.put("cname", cname);
        map.put("county", county);
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("count", count);
        map.put("token", token);
        return map;
    }


    /**
     * 查发布---查找服务信息
     */
    public static
    Map<String, String> getQueryPostUrl(String token, String cname, String county, String count, String lng, String lat, String word) {
        // The cname argument is sent under the key city, not cname as in most builders here. Code
        // that looks for a cname entry in this map will find none.
        Map<String, String> map = new HashMap<>();
        map.put("city", cname);
        map.put("county", county);
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("count", count);
        map.put("token", token);
        map.put("word", word);
        return map;
    }

    /**
     * 查发布---查找服务信息详情
     */
    public static
    Map<String, String> getQueryPostXqUrl(String token, String id) {
        // The id goes under the bare key id; getMyLookDelet builds the same map from the same
        // arguments.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        return map;
    }

    /**
     * 查发布---删除我的发布
     */
    public static
    Map<String, String> getMyLookDelet(String token, String id) {
        // Indistinguishable in content from getQueryPostXqUrl; only the constant it is sent to
        // differs.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        return map;
    }

    /**
     * 查发布---我的发布信息列表
     */
    public static
    Map<String, String> getMylookUrl(String token, String count) {
        // count travels as text, and no default is filled in when it is null.
        Map<String, String> map = new HashMap<>();
        map.put("count", count);
        map.put("token", token);
        return map;
    }

    /**
     * 简历---简历列表
     */
    public static
    Map<String, String> getResumeUrl(String token, String cname) {
        // Only cname and token are sent; this builder puts no count or coordinate keys in the map.
        Map<String, String> map = new HashMap<>();
        map.put("cname", cname);
        map.put("token", token);
        return map;
    }


    /**
     * 交易平台---附件展示风格
     */
    public static
    Map<String, String> getLotUrl(String token, String cname, String lng, String lat) {
        // Token comes first, then lng before lat. The coordinates are passed as given, so their
        // precision is whatever string the caller formats.
        Map<String, String> map = new HashMap<>();
        map.put("cname", cname);
        map.put("token", token);
        map.put("lng", lng);
        map.put("lat", lat);
        return map;
    }

    /**
     * 交易平台---停车
     */
    public static
    Map<String, String> getTingcheUrl(String token, String lonItemId) {
        // The lonItemId argument is stored under the key pid, so the parameter name never appears
        // in the request.
        Map<String, String> map = new HashMap<>();
        map.put("pid", lonItemId);
        map.put("token", token);
        return map;
    }
}
