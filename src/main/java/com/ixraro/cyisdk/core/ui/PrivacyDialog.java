/*
 * Shows a 300 by 300 dp privacy consent dialog whose body may contain marker strings that are
 * replaced by policy names, each name then becoming a link that opens WebActivity on the matching
 * URL. Callers chain setters on the dialog returned by showDialog, and must call setPrivacyName
 * and setPriacyUrl before setBody, since setBody reads both lists. AGREE runs the ok listener and
 * then dismisses; CANCEL only runs the cancel listener and leaves the dialog open.
 */
package com.ixraro.cyisdk.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.core.view.PrivacyView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class PrivacyDialog extends BaseDialog implements OnTipViewClickListener {

    /**
     * Replaced in order by the privacyName entries: body "Read &@ and &@" with names [Terms,
     * Privacy] becomes "Read Terms and Privacy". replaceFirst treats $ and \ in a name as
     * replacement syntax.
     */
    private static final String PLACE_HOLDER = "&@";
    private PrivacyView privacyView;
    private View.OnClickListener onOkClickListener, onCancelClickListener;
    /**
     * Parallel lists: the name at index i is linked to the URL at index i.
     */
    private List<String> privacyName, urlList;

    public static PrivacyDialog showDialog(Context context) {
        PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.show();
        return dialog;
    }

    public PrivacyDialog(Context context) {
        super(context);
    }


    @Override
    protected View getContentView() {
        privacyView = new PrivacyView(mContext);
        privacyView.showView(mContext, this);
        return privacyView;
    }

    @Override
    protected int getDialogWidth() {
        return SystemUtils.dip2px(mContext, 300f);
    }

    @Override
    protected int getDialogHeigh() {
        return SystemUtils.dip2px(mContext, 300f);
    }

    @Override
    protected void init() {
        privacyView.setTvTitle("Notice");
        privacyView.setBtnOkText("AGREE");
        privacyView.setBtnCancelText("CANCEL");
    }

    public PrivacyDialog setTitle(String titile) {
        privacyView.setTvTitle(titile);
        return this;
    }

    public PrivacyDialog setBody(String body, boolean isEncode) {

        // URL decoding also turns + into a space; if decoding throws, the error is logged and the
        // body is used undecoded.
        if (isEncode) {
            try {
                body = URLDecoder.decode(body, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                LogUtil.e("EncodingException: " + e);
            }
        }

        // Each pass replaces the leftmost remaining marker; markers beyond the number of names
        // stay in the text, and surplus names change nothing because replaceFirst leaves the body
        // as is when no marker is left.
        if (body.contains(PLACE_HOLDER)) {
            for (int i = 0; i < privacyName.size(); i++) {
                body = body.replaceFirst(PLACE_HOLDER, privacyName.get(i));
            }
        }

        // A null result means the two lists differ in size, and plain text is shown; otherwise the
        // spannable is built a second time and shown.
        if (getClickableSpan(body) == null) {
            privacyView.setTvBody(body);
        } else {
            privacyView.setTvBody(getClickableSpan(body));
        }
        return this;
    }

    public PrivacyDialog setPrivacyName(List<String> privacyName) {
        this.privacyName = privacyName;
        return this;
    }

    public PrivacyDialog setPriacyUrl(List<String> url) {
        this.urlList = url;
        LogUtil.d("urlList = " + urlList);
        return this;
    }

    public PrivacyDialog setBtnOk(String btnOk) {
        privacyView.setBtnOkText(btnOk);
        return this;
    }

    public PrivacyDialog setBtnCancel(String btnCancel) {
        privacyView.setBtnCancelText(btnCancel);
        return this;
    }

    /**
     * Only stores the version through SPUtils; nothing on screen changes.
     */
    public PrivacyDialog setPrivacyVersion(String privacyVersion) {

        SPUtils.setPrivacyVersion(mContext, privacyVersion);
        return this;
    }

    public PrivacyDialog setOnOkClickListener(View.OnClickListener onClickListener) {
        this.onOkClickListener = onClickListener;
        return this;
    }

    public PrivacyDialog setOnCancelClickListener(View.OnClickListener onClickListener) {
        this.onCancelClickListener = onClickListener;
        return this;
    }

    @Override
    public void onClickOk() {
        if (onOkClickListener != null) {
            // The listener receives a null View, so it must not use its argument.
            onOkClickListener.onClick(null);
        }
        this.dismiss();
    }

    @Override
    public void onClickCancel() {
        // Cancel does not dismiss; closing the dialog is left to the listener.
        if (onCancelClickListener != null) {
            onCancelClickListener.onClick(null);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Links the first occurrence of each name to the URL at the same index; a name not in the body
     * gets no link. A tap opens WebActivity with "url" and "title" extras.
     */
    protected SpannableString getClickableSpan(String body) {
        // Example: body "See Terms" with names [Terms] and URLs [u] links characters 4 to 9.
        if (privacyName.size() != urlList.size()) {
            return null;
        }
        SpannableString spannableString = new SpannableString(body);
        for (int i = 0; urlList != null && i < urlList.size(); i++) {
            final String privacyTitle = privacyName.get(i);
            int start = body.indexOf(privacyTitle);
            if (start < 0) continue;
            int end = start + privacyTitle.length();
            final String privacyUrl = urlList.get(i);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    LogUtil.d("用户点击了链接: " + privacyUrl);
                    // Passes the link's URL and name as the extras that WebActivity reads in its
                    // init.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", privacyUrl);
                    intent.putExtra("title", privacyTitle);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws with the paint's link colour and no underline; the ForegroundColorSpan
                    // below also colours the same range.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#902cc4")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return spannableString;
    }


}
