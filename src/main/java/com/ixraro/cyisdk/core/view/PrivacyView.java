/*
 * Builds a white rounded card in code that shows a bold title, a scrollable body with clickable
 * web links, and a row with a cancel and an OK button that report taps to an
 * OnTipViewClickListener. The constructor only styles the card, while showView stores the callback
 * and then adds the title, scrolling body and button row in that order. The body is nested as
 * ScrollView, LinearLayout, TextView, so long text scrolls inside the card instead of pushing the
 * buttons out. The texts are filled in through the four setters, which need showView to have run
 * first.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;

public class PrivacyView extends RoundedCornerLinearLayout {
    /**
     * Both button handlers read this field when a tap happens, so the listener passed to showView
     * receives the taps.
     */
    private OnTipViewClickListener onTipViewClickListener;
    /**
     * These views are created by showView and are null before it runs, and the setters write
     * straight into them.
     */
    private TextView tvTitle, tvBody, btnCancel, btnOk;

    public PrivacyView(Context context) {
        super(context);
        // Equal 15dp padding keeps the children away from the rounded edges, and the children are
        // stacked vertically and centred.
        setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
        setRadius(10);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The listener is stored before the buttons that call it are built, and the children are added
     * top to bottom as title, body and button row.
     */
    public void showView(Context context, OnTipViewClickListener onTipViewClickListener) {
        this.onTipViewClickListener = onTipViewClickListener;
        addTitleView(context);
        addBodyView(context);
        addButtonView(context);
    }

    /**
     * 添加标题
     */
    private void addTitleView(Context context) {
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.parseColor("#353535"));
        tvTitle.setTextSize(18);
        tvTitle.setTypeface(null, Typeface.BOLD);
        addView(tvTitle);
    }

    /**
     * 添加内容 ScrollView { LinearLayout { TextView }}
     */
    private void addBodyView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The scroll area is the card's only weighted child, so it takes whatever height the title
        // and buttons leave, shrinking when the card is limited in height while the other children
        // keep their measured size.
        lp.weight = 1F;
        lp.topMargin = dpToPx(10);
        // The 10dp margins above and below separate the scrolling text from the title and from the
        // button row.
        lp.bottomMargin = dpToPx(10);
        scrollView.setLayoutParams(lp);
        scrollView.setBackgroundColor(Color.WHITE);
        // A zero fading edge and both scrollbars turned off let the text scroll with no fade and
        // no bar.
        scrollView.setFadingEdgeLength(0);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        addView(scrollView);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParam.weight = 1F;
        linearLayout.setLayoutParams(linearLayoutParam);
        scrollView.addView(linearLayout);

        tvBody = new TextView(context);
        tvBody.setText("");
        tvBody.setTextColor(Color.BLACK);
        tvBody.setTextSize(14);
        // The link mask is set before real text arrives, so web URLs in text later passed to
        // setTvBody become links, and LinkMovementMethod makes them respond to taps.
        tvBody.setAutoLinkMask(Linkify.WEB_URLS);
        tvBody.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tvBody.setLayoutParams(layoutParams);
        linearLayout.addView(tvBody);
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
        //取消背景
        RoundedCornerLinearLayout linearlayoutCancel = new RoundedCornerLinearLayout(context);
        linearlayoutCancel.setRadius(5);
        linearlayoutCancel.setStrokeWidth(1F);
        linearlayoutCancel.setStrokeColor("#902cc4");
        linearlayoutCancel.setGravity(Gravity.CENTER);
        linearlayoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams lpLinCancel = new LayoutParams(dpToPx(90), dpToPx(35));
        // The 30dp right margin is the gap between the two pills, so with both 90dp wide the row
        // measures 210dp.
        lpLinCancel.rightMargin = dpToPx(30);
        linearlayoutCancel.setLayoutParams(lpLinCancel);
        linearlayoutCancel.addView(btnCancel);
        linearLayout.addView(linearlayoutCancel);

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
        // The text fills the filled purple pill, so the whole 90 by 35 dp area triggers onClickOk.
        LinearLayout.LayoutParams lpOk = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        btnOk.setLayoutParams(lpOk);
        //确定背景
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
     * It takes a CharSequence so styled text can be passed, and any web URLs in it are linked by
     * the auto-link mask.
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
