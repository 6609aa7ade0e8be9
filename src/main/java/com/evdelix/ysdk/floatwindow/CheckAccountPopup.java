/*
 * Shows a fixed-size popup built from the check-account layout, placed at the top of the window
 * holding a given anchor view. The constructor inflates the layout immediately, so the popup
 * exists before any show or hide call.
 */
package com.evdelix.ysdk.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ijunhai.yyb_ysdk_evdelix.R;

public class CheckAccountPopup {
    private Context context;
    private PopupWindow popupWindow;

    public CheckAccountPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.yyb_evdelix_check_account_dialog, null);
        // Width and height are a fixed 500 by 500 pixels, not density-scaled.
        popupWindow = new PopupWindow(view, 500, 500);
        /**
         * 设置背景
         */
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        /**
         * 外部是否可触摸
         */
        popupWindow.setOutsideTouchable(true);

        /**
         * 将mPopupWindow 背景设置为null 后点击返回键和外部不会让其消失
         */
        popupWindow.setBackgroundDrawable(null);
        /**
         * 设置mPopupWindow外部可点击
         */
        popupWindow.setOutsideTouchable(true);
    }


    /**
     * The anchor view only identifies the window to attach to. Gravity.TOP with offsets 0,0 puts
     * the popup at the top of that window.
     */
    public void showPopupView(View view) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(view, Gravity.TOP,0,0);
        }
    }

    public void hidePopupView() {
        // Dismiss runs only while the popup is showing, so repeated hide calls do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


}
