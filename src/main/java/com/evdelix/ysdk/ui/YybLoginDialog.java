/*
 * Builds a login dialog whose content is a layout looked up by name at runtime, holding two
 * buttons found by the ids qq_login_button and wx_login_button. Callers go through the nested
 * Builder, which stores cancel settings and wraps DialogInterface click listeners as View click
 * listeners. create() then resolves the noBackDialog style by name, builds the dialog with it and
 * attaches those listeners. The inflated view only becomes the content in onCreate, which also
 * stops outside touches from closing the dialog.
 */
package com.evdelix.ysdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public class YybLoginDialog extends AlertDialog {


    /**
     * Inflated once in the constructor and installed as content in onCreate; both button fields
     * point into this view.
     */
    private final View view;
    private Button qqLoginButton;
    private Button wxLoginButton;




    /**
     * Every resource id comes from getIdentifier with the app's own package name, so the yyb_login
     * layout and both button ids must exist in the host app's resources.
     */
    private YybLoginDialog(Context context) {
        super(context);
        String packageName = context.getPackageName();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int xml_id = context.getResources().getIdentifier("yyb_login", "layout", packageName);
        view = inflater.inflate(xml_id, null);

        int qq_login_button_id = context.getResources().getIdentifier("qq_login_button", "id", packageName);
        qqLoginButton = view.findViewById(qq_login_button_id);

        int wx_login_button_id = context.getResources().getIdentifier("wx_login_button", "id", packageName);
        wxLoginButton = view.findViewById(wx_login_button_id);
    }
    /**
     * Same lookups as the one-argument constructor, plus a theme id; Builder.create() uses this
     * form with the noBackDialog style id.
     */
    protected YybLoginDialog(Context context, int theme) {
        super(context, theme);
        String packageName = context.getPackageName();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int xml_id = context.getResources().getIdentifier("yyb_login", "layout", packageName);
        view = inflater.inflate(xml_id, null);

        int qq_login_button_id = context.getResources().getIdentifier("qq_login_button", "id", packageName);
        qqLoginButton = view.findViewById(qq_login_button_id);

        int wx_login_button_id = context.getResources().getIdentifier("wx_login_button", "id", packageName);
        wxLoginButton = view.findViewById(wx_login_button_id);

    }

    /**
     * Builder.create() passes whatever listener the builder holds, which is null when the matching
     * builder setter was never called.
     */
    private void setWxLoginListener(View.OnClickListener listener) {
        wxLoginButton.setOnClickListener(listener);
    }

    private void setQqLoginListener(View.OnClickListener listener) {
        qqLoginButton.setOnClickListener(listener);
    }





    /**
     * Runs when the dialog is first shown, so the view becomes content at that point; outside
     * touches stay disabled whatever cancelable flag the builder set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(view);
        this.setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private boolean cancelable;
        private DialogInterface.OnCancelListener onCancelListener;

        /**
         * Assigned by create() and read by the wrapped listeners only at click time, so they pass
         * the most recently created dialog to the caller's listener.
         */
        private YybLoginDialog dialog;
        private Context context;

        private View.OnClickListener qqLoginListener;

        private View.OnClickListener wxLoginListener;



        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A click on wx_login_button calls the caller's listener with the dialog and
         * BUTTON_POSITIVE; because the dialog field is read on click, calling this before create()
         * still works.
         */
        public Builder setWxLoginListener(final DialogInterface.OnClickListener listener) {
            wxLoginListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            };
            return this;
        }

        /**
         * A click on qq_login_button calls the caller's listener with the dialog and
         * BUTTON_NEGATIVE, reading the dialog field on click.
         */
        public Builder setQqLoginListener(final DialogInterface.OnClickListener listener) {
            qqLoginListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            };
            return this;
        }

        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * Each call builds a new dialog and overwrites the dialog field, so listeners from earlier
         * calls then report the newest dialog; unset options stay false and null.
         */
        public YybLoginDialog create() {
            String packageName = context.getPackageName();

            int dialog_style_id = context.getResources().getIdentifier("noBackDialog", "style", packageName);
            dialog = new YybLoginDialog(context, dialog_style_id);

            dialog.setWxLoginListener(wxLoginListener);
            dialog.setQqLoginListener(qqLoginListener);

            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(onCancelListener);
            return dialog;
        }

    }
}
