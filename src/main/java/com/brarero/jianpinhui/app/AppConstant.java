/*
 * Collects the app's network settings as string constants. A server root comes from the system
 * property jianpinhui.server, with a built-in fallback address. Two base URLs are derived from
 * that root. The rest are relative endpoint paths grouped by area: user service, product info,
 * trade, exclusive mall, coupons and activities. A trailing '?' on a path lets a query string be
 * appended straight after it.
 */
package com.brarero.jianpinhui.app;

public class AppConstant {
    /**
     * 网络接口
     */
    //服务器所在ip地址，可由系统属性 jianpinhui.server 指定
    public static final String server = System.getProperty("jianpinhui.server", "http://203.0.113.10:30003");
    /**
     * Static finals are computed once, when the class is first loaded, so a jianpinhui.server
     * property set after that point no longer changes website or website_image.
     */
    public static final String website = server + "/erp/rest/";
    /**
     * Built from the same root as website but points at /erp/chumopic/ instead of the REST prefix.
     */
    public static final String website_image = server + "/erp/chumopic/";
    public static final String key = "YOUR_KEY";
    public static final String secretKey = "YOUR_SECRET_KEY";
    /**
     * Endpoint paths have no leading slash, so they join directly after website, which already
     * ends in a slash; for example website + login gives server +
     * "/erp/rest/userservice/validUser.do?".
     */
    public static final String COUNT_VISITOR  = "userservice/leavenow.do?";
    public static final String login = "userservice/validUser.do?";
    public static final String register = "userservice/regist.do";
    public static final String UpdataPwd = "userservice/changePassword.do";
    public static final String Gethead = "userservice/showPic.do?";
    public static final String uphead = "userservice/upheadPic.do";
    public static final String GetUserdata = "userservice/listUdata.do?";
    public static final String  AddUserdata= "userservice/addUserdata.do?";
    public static final String EditUserdata= "userservice/editUserdata.do?";
    public static final String AddAddr= "userservice/addAddr.do";
    public static final String AddrList = "userservice/listAddr.do?";
    public static final String DelAddr = "userservice/delAddr.do?";
    public static final String EditAddr= "userservice/editAddr.do";
    public static final String GetProvince= "userservice/area.do?";
    public static final String GetVcode = "userservice/createSmsNo.do";
    //个人信息设置
    public static final String personal_settings = "userservice/editUser.do?";
    public static final String FORGETPW = "userservice/checksmsNo.do";
    public static final String GetForgetVcode = "userservice/recreateSmsNo.do";
    public static final String ForgetUpdataPwd = "userservice/setPassword.do";
    public static final String ListMypros="userservice/listMypros.do";
    public static final String DelMypros="userservice/delMypros.do";
    public static final String CollectPro="userservice/collectPro.do";
    //版本信息管理
    public static final String VERSIONCONTROLL = "userservice/checkVersion.do?";
    //商品信息
    public static final String GetProduct="proinfo/getProduct.do?";
    public static final String GetColor="proinfo/colortype.do?";
    //购物车信息
    public static final String AddCart="trade/addShoppingCart.do?";
    public static final String DelCart="trade/delCartItem.do";
    public static final String UpdataCart="trade/editCartItem.do";
    public static final String GetmyShoppingCart="trade/myShoppingCart.do";
    public static final String UpdataAddress="trade/editCartAdress.do";
    //订单信息
    public static final String PayBefore="trade/beforePay.do";
    public static final String MyOrder="trade/myOrder.do";
    public static final String GetCartNum="trade/countMyOrder.do";
    public static final String PayAfter="trade/notifyByAliPay.do";
    public static final String REFUSE_URL = "trade/applyRefund.do?";
    public static final String  SHAREDSCORE="userservice/shareaddscore.do?";
    //专享商城
    public static final String ListAct = "actsrvice/listAct.do?";
    public static final String ListActPros= "actsrvice/listActPros.do?";
    public static final String ShowAct = "actsrvice/showActPic.do?";
    //获取优惠券
    public static final String GetCoupon= "userservice/listUcounpon.do?";
    //获取活动
    public static final String GetActivity="actsrvice/getDiscount.do?";
    public static final String Test="userservice/testParam.do?";

}
