/*
 * A TextView that formats a string resource with several string resources as its arguments. It
 * colors and bolds each inserted piece as a clickable span, then reports taps as either the index
 * of the tapped piece or a tap elsewhere. setRichText does all the work: it resolves the pieces,
 * formats, locates each piece in the result, attaches spans, and installs the click handling. A
 * flag set by a span's click tells the view-level click handler that follows to stay silent.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.baseView;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 * 富文本TextView：格式字符串里的 %1$s、%2$s ... 依次换成各个RichText的文字，
 * 这些文字按各自的颜色、粗体显示并可点击
 */
public class RichTextView extends TextView {

    /**
     * Read at click time, so it may be set before or after setRichText.
     */
    private OnRichTextClickListener onRichTextClickListener;
    // 刚点中了富文本，随后到来的整体点击不再算作点在别处
    private boolean itemClicked;

    public RichTextView(Context context) {
        super(context);
    }

    public void setOnRichTextClickListener(OnRichTextClickListener listener) {
        this.onRichTextClickListener = listener;
    }

    public void setRichText(int formatRes, RichText[] richTexts) {
        // Each piece is resolved first, because the same strings serve both as format arguments
        // and as the search targets for span positions.
        Object[] values = new Object[richTexts.length];
        for (int i = 0; i < richTexts.length; i++) {
            values[i] = getContext().getString(richTexts[i].resValue);
        }
        String text = getContext().getString(formatRes, values);
        SpannableString spannableString = new SpannableString(text);
        int from = 0;
        for (int i = 0; i < richTexts.length; i++) {
            String value = (String) values[i];
            // The search resumes after the previous match, so pieces map to successive
            // occurrences. For "Agree to %1$s and %2$s" with "Terms" and "Privacy": "Terms" spans
            // 9 to 14, then the search from 14 finds "Privacy" at 19 to 26. If the same words
            // appear earlier in the literal text, that earlier occurrence gets the span.
            int start = text.indexOf(value, from);
            // A piece that is not found gets no span, and from is not advanced, so the next piece
            // is searched from the same point.
            if (start < 0) {
                LogUtil.d("RichTextView not found in text: " + value);
                continue;
            }
            int end = start + value.length();
            from = end;
            // The reported index is the position in the richTexts array, unchanged by any skipped
            // pieces before it.
            final int index = i;
            final int color = getResources().getColor(richTexts[i].colorRes);
            final boolean bold = richTexts[i].bold;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    itemClicked = true;
                    if (onRichTextClickListener != null) {
                        onRichTextClickListener.onItemClick(index);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setFakeBoldText(bold);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableString);
        // Without LinkMovementMethod, ClickableSpan.onClick is never called. The transparent
        // highlight removes the colored box that would otherwise flash over a tapped span.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点中富文本时，TextView自身的点击在其后到来
                if (itemClicked) {
                    // The flag is cleared by this click so that the next plain tap reports
                    // onNoItemClick again.
                    itemClicked = false;
                    return;
                }
                if (onRichTextClickListener != null) {
                    onRichTextClickListener.onNoItemClick(view);
                }
            }
        });
    }

    /**
     * 一段富文本：文字资源、颜色资源、是否粗体
     */
    public static class RichText {
        /**
         * Both resource ids default to 0, which is not a valid resource, so setResValue and
         * setColor must be called before the RichText is passed to setRichText.
         */
        private int resValue;
        private int colorRes;
        private boolean bold;

        public static RichText newInstance() {
            return new RichText();
        }

        public RichText setResValue(int resValue) {
            this.resValue = resValue;
            return this;
        }

        public RichText setColor(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public RichText setBold(boolean bold) {
            this.bold = bold;
            return this;
        }
    }

    public interface OnRichTextClickListener {
        void onItemClick(int index);

        void onNoItemClick(View view);
    }
}
