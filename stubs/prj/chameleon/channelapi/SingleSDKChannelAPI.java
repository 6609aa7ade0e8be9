/*
 * Stand-in for the channel framework that loads this adapter (the host program): the base class
 * of a single-SDK channel adapter. Its methods do nothing but keep what the framework hands in.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

public class SingleSDKChannelAPI {

    public abstract static class SingleSDK {
        protected UserInfo userInfo;
        protected String mChannelId;
        protected IAccountActionListener accountActionListener;

        /** The host names the channel. */
        public void setChannelId(String channelId) {
            mChannelId = channelId;
        }

        public void onCreate(Activity act) {
        }

        public void init(Activity act, boolean isDebug, IDispatcherCb cb) {
        }

        public void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
            this.accountActionListener = accountActionListener;
        }

        public void logout(Activity act, IDispatcherCb cb) {
        }

        public void charge(Activity activity, String orderId, String roleId, String roleName, String serverId,
                           String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange,
                           String notifyUrl, IDispatcherCb cb) {
        }

        public void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
                        String productName, String productID, String payInfo, int productCount, int realPayMoney,
                        String notifyUrl, IDispatcherCb cb) {
        }

        public boolean onLoginRsp(String content) {
            return true;
        }

        public void exit(Activity act, IDispatcherCb cb) {
        }

        public void onStart(Activity act) {
        }

        public void onRestart(Activity act) {
        }

        public void onResume(Activity act, IDispatcherCb cb) {
        }

        public void onPause(Activity act) {
        }

        public void onStop(Activity act) {
        }

        public void onNewIntent(Activity act, Intent intent) {
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        public void onDestroy(Activity act) {
        }
    }
}
