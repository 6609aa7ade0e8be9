/*
 * Runs a bound service that draws a draggable floating icon as an overlay window through
 * WindowManager. It also shows a full-screen panel naming the platform the user signed in with,
 * with a button that triggers logout. onBind inflates the layout by resource name and hands out a
 * FloatWindowBinder, whose methods lead to showFloatWindow, hideFloatWindow and setUserInfoFloat.
 * Nothing is shown until setUserInfo sets prepared, and reset clears it again. Dragging the icon
 * moves the window and snaps it to the left edge; a short move counts as a tap that opens the
 * panel. A Handler fades the icon after two idle seconds.
 */
package com.evdelix.ysdk.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.ysdk.util.DimensionUtil;
import com.evdelix.ysdk.util.Log;

public class YsdkFloatServer extends Service implements View.OnClickListener, View.OnTouchListener {

    /**
     * 悬浮图标变为半透明前的延迟时间（毫秒）
     */
    private final static int ALPHA_FLOAT_DELAY_TIME = 2000;


    private WindowManager mWM;
    /**
     * Tracks whether mView is currently attached to the WindowManager, so addView runs at most
     * once per attachment.
     */
    private boolean isAdded = false;
    private View mView;


    private LinearLayout ll_check_dialog;
    private ImageView yyb_evdelix_img_float;
    private WindowManager.LayoutParams mParams;
    private Point mDisplaySize;
    private TextView tv_check_account_content;
    private Button bt_check_account;
    /**
     * Stays false until setUserInfoFloat runs. While false, showFloatWindow returns without adding
     * the view.
     */
    private boolean prepared = false;

    /**
     * The Handler is tied to the looper of the thread that creates the service. The fade timers
     * run there.
     */
    private Handler handler = new Handler();


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Each bind builds a fresh view and layout params before returning a new binder.
        initView();
        return new FloatWindowBinder();
    }

    public class FloatWindowBinder extends Binder {
        void show() {
            showFloatWindow();
        }

        void hide() {
            hideFloatWindow();
        }

        void setUserInfo(String platform, OnLogoutListener listener) {
            setUserInfoFloat(platform, listener);
        }

        /**
         * After a reset, show calls do nothing until setUserInfo is called again.
         */
        void reset() {
            prepared = false;
            hideFloatWindow();
        }
    }


    private void initView() {
        mWM = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mDisplaySize = new Point();
        // On API 13 and later, getSize fills the point. Older versions read width and height
        // separately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mWM.getDefaultDisplay().getSize(mDisplaySize);
        } else {
            mDisplaySize.x = mWM.getDefaultDisplay().getWidth();
            mDisplaySize.y = mWM.getDefaultDisplay().getHeight();
        }

        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置flag
        //FLAG_NOT_FOCUSABLE  该浮动窗口不会成为键盘焦点，可接收点击事件
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 设置背景透明
        mParams.format = PixelFormat.TRANSLUCENT;
        // 设置类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // From API 25, the window uses TYPE_PHONE; earlier versions use TYPE_TOAST.
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        // With START|TOP gravity, x and y are pixel offsets from the screen's top-left corner.
        mParams.gravity = Gravity.START | Gravity.TOP;


        // 设置初始位置
        mParams.x = 0;
        // The icon starts at the left edge, halfway down. On a 1920-pixel-tall screen, y is 960.
        mParams.y = mDisplaySize.y / 2;

        // 获取layout id
        int root_layout_id = getResources().getIdentifier("yyb_evdelix_check_account_layout", "layout", getPackageName());

        mView = LayoutInflater.from(this).inflate(root_layout_id, null);

        initFloatView();
    }

    private void initFloatView() {
        int ll_check_dialog_id = getResources().getIdentifier("ll_check_dialog", "id", getPackageName());
        ll_check_dialog = mView.findViewById(ll_check_dialog_id);
        ll_check_dialog.setOnClickListener(this);

        int id = getResources().getIdentifier("yyb_evdelix_img_float", "id", getPackageName());
        yyb_evdelix_img_float = mView.findViewById(id);
        // Builds the listener that onTouch calls when a touch counts as a tap.
        setFloatClickListener();
        yyb_evdelix_img_float.setOnClickListener(this);

        // onTouch always returns true, so the icon's own click handling never runs. Taps reach
        // showCheckDialog through mFloatClickListener inside onTouch.
        yyb_evdelix_img_float.setOnTouchListener(this);

        mView.setOnClickListener(this);

        int tv_check_account_content_id = getResources().getIdentifier("tv_check_account_content", "id", getPackageName());
        tv_check_account_content = mView.findViewById(tv_check_account_content_id);

        int bt_check_account_id = getResources().getIdentifier("bt_check_account", "id", getPackageName());
        bt_check_account = mView.findViewById(bt_check_account_id);
        bt_check_account.setOnClickListener(this);

        // Replaces the default of 300 with 102dp in pixels. onTouch uses this value to keep the
        // icon above the bottom of the screen.
        layoutHeight = DimensionUtil.dip2px(102f, this);
    }

    /**
     * Width, height and margin changes take effect only on the next addView, so the window is
     * removed, reshaped to wrap the icon, and added back.
     */
    private void hideCheckDialog() {
        // 隐藏提示信息
        hideFloatWindow();

        ll_check_dialog.setVisibility(View.GONE);
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) yyb_evdelix_img_float.getLayoutParams();
        params.topMargin = 0;
        params.leftMargin = 0;

        yyb_evdelix_img_float.setLayoutParams(params);

        showFloatWindow();
    }

    /**
     * The window grows to full screen at 0,0. The icon's margins are set to the old window
     * position so it stays where it was; for example, a window at y=960 becomes a topMargin of
     * 960.
     */
    private void showCheckDialog() {
        hideFloatWindow();
        ll_check_dialog.setVisibility(View.VISIBLE);
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) yyb_evdelix_img_float.getLayoutParams();
        params.topMargin = mParams.y;
        params.leftMargin = mParams.x;

        yyb_evdelix_img_float.setLayoutParams(params);

        showFloatWindow();
    }


    public void showFloatWindow() {
        if (!prepared) {
            return;
        }
        // The prefix "已使用 " is four characters, so span 4 to 6 colours the first two characters of
        // platform red. The text is always at least seven characters long, so the span stays in
        // range even when platform is empty.
        SpannableString spannableString = new SpannableString("已使用 " + platform + " 登录");
        //设置指定位置的文字颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_check_account_content.setText(spannableString);
        Log.w("showFloatWindow");
        if (!isAdded) {
            isAdded = true;
            mWM.addView(mView, mParams);
        }
    }

    private void hideFloatWindow() {
        try {
            // Removing a view that is not attached throws. The exception is caught and logged, so
            // a second hide only writes a warning.
            isAdded = false;
            mWM.removeViewImmediate(mView);
        } catch (Exception e) {
            Log.w(e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both flags means a later bind starts unprepared and detached.
        isAdded = false;
        prepared = false;
    }

    private OnLogoutListener mOnLogoutListener;

    public interface OnLogoutListener {
        void onLogout();
    }

    private String platform;

    private void setUserInfoFloat(String platform, OnLogoutListener listener) {
        mOnLogoutListener = listener;
        this.platform = platform;
        // Marking the service prepared lets later show calls add the view, and starts the fade
        // timer.
        prepared = true;

        setFloatImageAlpha();
    }

    private View.OnClickListener mFloatClickListener;

    private void setFloatClickListener() {
        mFloatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCheckDialog();
            }
        };
    }

    private void setFloatImageAlpha() {
        // Pending fades are cancelled so only the latest timer runs. After 2000 ms the icon alpha
        // drops to 50 out of 255.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    yyb_evdelix_img_float.setImageAlpha(50);
                } catch (Exception e) {

                }
            }
        }, ALPHA_FLOAT_DELAY_TIME);
    }

    private void resetFloatImageAlpha() {
        // A touch-down cancels the pending fade and restores full opacity.
        handler.removeCallbacksAndMessages(null);
        try {
            yyb_evdelix_img_float.setImageAlpha(255);
        } catch (Exception e) {

        }
    }

    /**
     * downX and downY hold the touch point inside the view at ACTION_DOWN. oldOffsetX and
     * oldOffsetY hold the window position at that moment, which is later used to tell taps from
     * drags.
     */
    float downX, downY;
    int oldOffsetX, oldOffsetY;
    private int layoutHeight = 300;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetFloatImageAlpha();
                // 获取相对View的坐标，即以此View左上角为原点
                downX = event.getX();
                downY = event.getY();
                oldOffsetX = mParams.x;
                oldOffsetY = mParams.y;

                break;
            case MotionEvent.ACTION_MOVE:
                // 获取相对View的坐标，即以此View左上角为原点
                float moveX = event.getX();
                float moveY = event.getY();
                // The movement is divided by 3 to damp the drag, and the compound assignment
                // truncates to int. A 30-pixel finger move shifts the window by 10 pixels, and a
                // 7-pixel move shifts it by 2.
                mParams.x += (moveX - downX) / 3;
                mParams.y += (moveY - downY) / 3;
                if (mView != null) {
                    mWM.updateViewLayout(mView, mParams);
                }

                break;
            case MotionEvent.ACTION_UP:
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                int newOffsetX = mParams.x;
                int newOffsetY = mParams.y;

                // On release, the window always snaps to the left edge.
                mParams.x = 0;
                // Keeps y between 100 and the screen height minus layoutHeight. For example, with
                // 1920 and 306, a release at y=1800 becomes 1614. If the screen is shorter than
                // layoutHeight plus 100, the second check wins.
                if (newOffsetY < 100) {
                    mParams.y = 100;
                }
                if (newOffsetY > mDisplaySize.y - layoutHeight) {
                    mParams.y = mDisplaySize.y - layoutHeight;
                }
                if (mView != null) {
                    mWM.updateViewLayout(mView, mParams);
                }

                // This compares the position before the snap with the position at touch-down.
                // Movement of 20 pixels or less on both axes counts as a tap.
                if (Math.abs(newOffsetX - oldOffsetX) <= 20 && Math.abs(newOffsetY - oldOffsetY) <= 20) {
                    // 开始处理点击事件
                    if (mFloatClickListener != null) {
                        mFloatClickListener.onClick(mView);
                    }
                }
                // Restarts the fade timer after every release.
                setFloatImageAlpha();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // Tapping the icon opens the panel, and tapping the backdrop closes it. The button closes
        // the panel before calling the logout listener.
        if (yyb_evdelix_img_float == view) {
            showCheckDialog();
        } else if (mView == view) {
            hideCheckDialog();
        } else if (bt_check_account == view) {
            hideCheckDialog();
            if (mOnLogoutListener != null) {
                mOnLogoutListener.onLogout();
            }
        }
    }
}
