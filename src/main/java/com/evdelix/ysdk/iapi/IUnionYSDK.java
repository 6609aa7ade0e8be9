/*
 * Declares the contract a union SDK wrapper offers the game. It covers login and logout with
 * asynchronous callbacks, a listener for logouts, two payment entry points (charge and buy) that
 * take order, role, server and price details plus a server callback URL, and hooks for the host
 * Activity's lifecycle and results. Results of the asynchronous calls come back through
 * YUnionCallBack.
 */
package com.evdelix.ysdk.iapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdelix.ysdk.common.PayUserInfo;
import com.evdelix.ysdk.model.entity.LoginEntity;

public interface IUnionYSDK {

    /**
     * 权限接口：登陆/登出
     */

    /**
     * 登陆
     */
    void login(Activity activity,YUnionCallBack<LoginEntity> responseCallBack);

    /**
     * ysdk 登陆回调
     */
    void onLoginRsp(Context context, PayUserInfo payUserInfo);

    /**
     * 登出
     */
    void logout(Activity activity,YUnionCallBack callBack);

    /**
     * 设置退出监听
     */
    void setLogoutCallBack(YUnionCallBack callBack);

    /**
     * 充值
     */
    void charge(Activity activity, String orderId, String roleId, String roleName, String serverID,
                String unit, String extraInfo, int changeCount, int price, boolean isDirect, String callBackUrl,
                YUnionCallBack callBack);

    /**
     * 购买
     */
    void buy(Activity activity, String orderId, String roleId, String roleName, String serverID,
             String productName, String productID, String extraInfo, int buyAmount, int productPrice, String callBackUrl,
             YUnionCallBack callBack);


   /**
    * These hooks share the names of the Android Activity lifecycle callbacks, and each takes the
    * Activity concerned, so an implementation can be driven from the host's own callbacks.
    */
   void onCreate(Activity activity);

   void onDestroy(Activity activity);

   void onPause(Activity activity);

   void onResume(Activity activity);

   void onStop(Activity activity);
   void onRestart(Activity activity);

   void onNewIntent(Activity activity, Intent intent);

   void onActivityResult(int requestCode, int resultCode, Intent data);

   void exit();

}
