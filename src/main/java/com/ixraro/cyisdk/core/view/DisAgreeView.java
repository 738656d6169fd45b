/*
 * Builds a white rounded card in code that asks the user to confirm a choice: a bold title, a body
 * text with clickable web links, and a row holding a cancel and an OK button. The constructor only
 * styles the card, while showView stores the callback and then adds the title, body and button row
 * as children in that order. The four setters fill in the texts afterwards, and showView must run
 * first because they write to views it creates. Taps on either button are passed to the stored
 * OnTipViewClickListener.
 */
package com.ixraro.cyisdk.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;

public class DisAgreeView extends RoundedCornerLinearLayout {

    /**
     * Created by showView and null until then, so setTvTitle and setTvBody only work once showView
     * has run.
     */
    private TextView tvTitle, tvBody;

    private TextView btnCancel, btnOk;

    /**
     * Both button handlers read this field when a tap happens, so whichever listener showView
     * stored last receives the taps.
     */
    private OnTipViewClickListener onTipViewClickListener;

    public DisAgreeView(Context context) {
        super(context);
        // Equal 15dp padding on all sides keeps the children away from the rounded edges, and the
        // children are stacked vertically and centred.
        setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
        setRadius(10);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The listener is stored before the buttons are built, and the children are added top to
     * bottom as title, body and button row, which fixes their on-screen order.
     */
    public void showView(Context context, OnTipViewClickListener onTipViewClickListener) {
        this.onTipViewClickListener = onTipViewClickListener;
        addTitleView(context);
        addBodyView(context);
        addButtonView(context);
    }

    private void addTitleView(Context context) {
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.parseColor("#353535"));
        tvTitle.setTextSize(18);
        tvTitle.setTypeface(null, Typeface.BOLD);
        addView(tvTitle);
    }

    private void addBodyView(Context context) {
        tvBody = new TextView(context);
        tvBody.setText("");
        tvBody.setTextColor(Color.BLACK);
        tvBody.setTextSize(14);
        // The link mask is set before any real text arrives, so web URLs in text later passed to
        // setTvBody become links, and LinkMovementMethod on the next line lets those links respond
        // to taps.
        tvBody.setAutoLinkMask(Linkify.WEB_URLS);
        tvBody.setMovementMethod(LinkMovementMethod.getInstance());

        // The body spans the full width and its height follows the text, while the 10dp top margin
        // and 15dp bottom margin separate it from the title and the button row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        /**
         * 设置上下 margin
         */
        layoutParams.topMargin = dpToPx(10);
        layoutParams.bottomMargin = dpToPx(15);
        tvBody.setLayoutParams(layoutParams);
        addView(tvBody);
    }


    /**
     * 添加退出和确定按钮
     */
    private void addButtonView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its two buttons, and the card's centre gravity places the row in the
        // middle horizontally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dpToPx(5);
        linearLayout.setLayoutParams(layoutParams);

        /**
         * 取消按钮
         */
        btnCancel = new TextView(context);
        btnCancel.setTextColor(Color.parseColor("#902cc4"));
        btnCancel.setTextSize(12);
        btnCancel.setBackground(null);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipViewClickListener.onClickCancel();
            }
        });
        // The text fills its 90 by 35 dp outlined container, so a tap anywhere on the pill reaches
        // the cancel handler.
        LinearLayout.LayoutParams lpCancel = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        btnCancel.setLayoutParams(lpCancel);

        /**
         * 取消背景
         */
        RoundedCornerLinearLayout linearlayoutCancel = new RoundedCornerLinearLayout(context);
        linearlayoutCancel.setRadius(5);
        linearlayoutCancel.setStrokeWidth(1F);
        linearlayoutCancel.setStrokeColor("#902cc4");
        linearlayoutCancel.setGravity(Gravity.CENTER);
        linearlayoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams lpLinCancel = new LayoutParams(dpToPx(90), dpToPx(35));
        // The 30dp right margin is the only gap between the cancel and OK pills, so with both 90dp
        // wide the row measures 210dp.
        lpLinCancel.rightMargin = dpToPx(30);
        linearlayoutCancel.setLayoutParams(lpLinCancel);
        linearlayoutCancel.addView(btnCancel);
        linearLayout.addView(linearlayoutCancel);

        /**
         * 确定按钮
         */
        btnOk = new TextView(context);
        btnOk.setTextColor(Color.WHITE);
        btnOk.setTextSize(12);
        btnOk.setBackground(null);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipViewClickListener.onClickOk();
            }
        });
        LinearLayout.LayoutParams lpOk = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        btnOk.setLayoutParams(lpOk);


        /**
         * 确定背景
         */
        RoundedCornerLinearLayout linearlayoutOK = new RoundedCornerLinearLayout(context);
        linearlayoutOK.setRadius(5);
        linearlayoutOK.setGravity(Gravity.CENTER);
        linearlayoutOK.setBackgroundColor(Color.parseColor("#902cc4"));
        LinearLayout.LayoutParams lpLinOK = new LayoutParams(dpToPx(90), dpToPx(35));
        linearlayoutOK.setLayoutParams(lpLinOK);
        linearlayoutOK.addView(btnOk);
        linearLayout.addView(linearlayoutOK);

        addView(linearLayout);
    }

    /**
     * The title and button texts stay empty until these setters are called, and each setter relies
     * on showView having created its view.
     */
    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * It takes a CharSequence so styled text can be passed, and any web URLs in it are linked
     * through the auto-link mask set in addBodyView.
     */
    public void setTvBody(CharSequence body) {
        tvBody.setText(body);
    }

    public void setBtnOkText(String okText) {
        btnOk.setText(okText);
    }

    public void setBtnCancelText(String cancelText) {
        btnCancel.setText(cancelText);
    }
}
