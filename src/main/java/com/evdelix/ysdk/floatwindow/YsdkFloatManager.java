/*
 * Connects the game side to YsdkFloatServer, the floating-window service. The constructor binds to
 * the service, and the ServiceConnection stores the returned binder. show, hide, setUserInfo and
 * reset then forward to that binder. Every call first checks isAutoShowDialog in the SDK config,
 * and calls made before the service connects are silently dropped.
 */
package com.evdelix.ysdk.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.util.Log;

public class YsdkFloatManager {

    private static final String TAG = YsdkFloatManager.class.getName();

    private Context mContext;

    private YsdkFloatServer.FloatWindowBinder floatWindowBinder;

    /**
     * Binding is asynchronous. floatWindowBinder stays null until onServiceConnected runs, and
     * onServiceDisconnected does not clear it.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "FloatWindowManager onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "FloatWindowManager onServiceConnected");
            floatWindowBinder = (YsdkFloatServer.FloatWindowBinder) service;
        }
    };

    public YsdkFloatManager(Context context) {
        mContext = context;
        initFloatWindow();
    }

    private void initFloatWindow() {
        if (allowShowFloat()) {
            try {
                Log.d("initFloatWindow");
                Intent intent = new Intent(mContext, YsdkFloatServer.class);
                // BIND_AUTO_CREATE starts the service if needed. Its onBind builds the float view
                // before returning the binder.
                mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void show() {
        // A null binder means the service has not connected yet, so the call is dropped rather
        // than queued.
        if (floatWindowBinder != null && allowShowFloat()) {
            floatWindowBinder.show();
        }
    }

    public void hide() {
        if (floatWindowBinder != null && allowShowFloat()) {
            floatWindowBinder.hide();
        }
    }


    public void setUserInfo(String platform, YsdkFloatServer.OnLogoutListener listener) {
        if (floatWindowBinder != null && allowShowFloat()) {
            floatWindowBinder.setUserInfo(platform, listener);
        }
    }

    /**
     * Hides the window first, then unbinds. Unbinding only happens while the config flag is true,
     * matching the condition under which initFloatWindow bound.
     */
    public void release() {
        if (allowShowFloat()) {
            if (floatWindowBinder != null) {
                floatWindowBinder.hide();
            }
            mContext.unbindService(conn);
        }
    }

    public void reset() {
        if (floatWindowBinder != null && allowShowFloat()) {
            floatWindowBinder.reset();
        }
    }

    private boolean allowShowFloat(){
        // The flag is read fresh each time, so changing the config affects calls made afterwards.
        return SdkInfo.getInstance().getYsdkConfig().isAutoShowDialog;
    }
}
