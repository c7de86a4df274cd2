/*
 * Stand-in for the SweetAlertDialog library (no registry here serves it): a plain Dialog with a
 * type mark, a title, a content text, and confirm and cancel buttons whose ids (title_text,
 * content_text, confirm_button, cancel_button) come from the app's resources. A button with no
 * listener dismisses the dialog. Only what the app calls.
 */
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Lays out a plain white column in code and marks the error, success and warning types with a flat
 * coloured circle, where the SweetAlertDialog library shows its own animated icons.
 */
public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * Colours the progress bar of a PROGRESS_TYPE dialog.
     */
    public class ProgressHelper {
        public void setBarColor(int color) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    private final ImageView markView;
    private final ProgressBar progressBar;
    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;
    private final Button cancelButton;
    private final ProgressHelper progressHelper = new ProgressHelper();
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(32, 32, 32, 32);
        markView = new ImageView(context);
        progressBar = new ProgressBar(context);
        titleView = new TextView(context);
        titleView.setId(id(context, "title_text"));
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20);
        contentView = new TextView(context);
        contentView.setId(id(context, "content_text"));
        contentView.setTextColor(Color.DKGRAY);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setId(id(context, "cancel_button"));
        cancelButton.setText("Cancel");
        cancelButton.setVisibility(View.GONE);
        confirmButton = new Button(context);
        confirmButton.setId(id(context, "confirm_button"));
        confirmButton.setText("OK");
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(markView, new LinearLayout.LayoutParams(96, 96));
        root.addView(progressBar);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(confirmListener);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(cancelListener);
            }
        });
        changeAlertType(alertType);
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * With no listener set, either button dismisses the dialog at once here, whereas the library
     * dismisses it with its closing animation.
     */
    private void click(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public void changeAlertType(int alertType) {
        progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        int color;
        switch (alertType) {
            case ERROR_TYPE:
                color = Color.rgb(0xF2, 0x74, 0x74);
                break;
            case SUCCESS_TYPE:
                color = Color.rgb(0xA5, 0xDC, 0x86);
                break;
            case WARNING_TYPE:
                color = Color.rgb(0xF8, 0xBB, 0x86);
                break;
            default:
                markView.setVisibility(alertType == CUSTOM_IMAGE_TYPE ? View.VISIBLE : View.GONE);
                return;
        }
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(color);
        markView.setImageDrawable(mark);
        markView.setVisibility(View.VISIBLE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog showContentText(boolean show) {
        contentView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return showCancelButton(true);
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCustomImage(int resourceId) {
        markView.setImageResource(resourceId);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    /**
     * Dismisses at once, skipping the exit animation that the library plays before it dismisses.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
