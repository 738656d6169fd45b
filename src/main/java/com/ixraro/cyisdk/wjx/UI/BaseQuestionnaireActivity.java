/*
 * Hosts a questionnaire in a WebView: it builds the layout through an IQuestionnaire, sets up the
 * WebView, and switches between the page and an error view. Subclasses must call initView before
 * any other method, because each one reads iQuestionnaire, which stays null until then. The scroll
 * listener hides the title at the top of the page and shows it once the page moves away.
 * lastScrollY is the only state the scroll calls share.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

public class BaseQuestionnaireActivity extends Activity {
    //记录上一次滑动时的位置，避免滑动其他元素时也调出标题
    private int lastScrollY = 0;
    protected boolean isShowError = false;

    protected String questionType;
    protected IQuestionnaire iQuestionnaire;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenUtil.setActivityAndroidP(this);
        // getRootWindowInsets needs API 23, and it returns insets only once the decor view is
        // attached. That is why notch detection runs here rather than in onCreate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            boolean isNotch = NotchUtil.IsNotchScreen(this, getWindow().getDecorView().getRootWindowInsets());
            LogUtil.e("BaseQuestionnaireActivity->" + "是否异形屏:" + isNotch);
            NotchUtil.saveScreen(this, isNotch);
        }
    }

    protected void initView() {
        // Creates the view holder that initWebView, getWebView, getRefreshBtn and the show methods
        // all read.
        iQuestionnaire = new QuestionnaireView();
        setContentView(iQuestionnaire.initView(this));
    }



    protected void initWebView() {
        TextView mTitleTv = iQuestionnaire.getTitleTv();
        RelativeLayout headRoot = iQuestionnaire.getHeadRootView();
        ImageView backImageView = iQuestionnaire.getBackImageView();

        WebView mWebView = iQuestionnaire.getWebView();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Renders page text at 120% of its normal size.
        settings.setTextZoom(120);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        //DOM Storage
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // Passing true also deletes cached disk files, so with LOAD_NO_CACHE every load fetches
        // from the network.
        mWebView.clearCache(true);
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.setHorizontalScrollBarEnabled(false); //水平不显示
        //webView内容远程调试
        WebView.setWebContentsDebuggingEnabled(true);
         // On versions below O no insets listener is set, and the header and web view keep their
         // layout positions.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
             mWebView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                 @Override
                 public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                     QuestionnaireUtil.setheadRootLayout(BaseQuestionnaireActivity.this,headRoot,backImageView,insets);
                     QuestionnaireUtil.setNotchScreenWebViewMargins(BaseQuestionnaireActivity.this, mWebView, insets);
                     // The insets are returned unconsumed after the header and the web view
                     // margins have been adjusted from them.
                     return insets;
                 }
             });
         }



        // setOnScrollChangeListener needs API 23, so on older versions the title never changes
        // with scrolling.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    Log.d("CYISDKScreen","question scroll change :" + i + ";i1 = " + i1 + ";i2 = " + i2 + ";i3 = " + i3);
                    //检测是否滑动到顶部
                    if (i1 == 0) {
                        Log.d("CYISDKScreen","question scroll title gone");
                        lastScrollY = 0;
                        mTitleTv.setVisibility(View.GONE);
                    } else if (!(lastScrollY > 0 && i1 > lastScrollY)) {
                        Log.d("CYISDKScreen","question scroll title visible");
                        lastScrollY = i1;
                        mTitleTv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        mWebView.setWebChromeClient(iQuestionnaire.getWebChromeClient());

    }

    protected WebView getWebView() {
        return iQuestionnaire.getWebView();
    }


    protected void showWebView() {
        // isShowError tells subclasses whether the error view or the page is currently showing.
        isShowError = false;
        iQuestionnaire.showWebView();
    }

    protected void showErrorView(String error) {
        isShowError = true;
        iQuestionnaire.showErrorView();
    }

    protected Button getRefreshBtn(){
        return iQuestionnaire.getRefreshBtn();
    }

    /**
     * Empty hook that the page-start callback runs; subclasses override it.
     */
    protected void showStart(){
    }

    /**
     * Empty hook that runs when a page other than about:blank finishes loading.
     */
    protected void showFinish(){
    }

    private EventTag getQuestionType(){
        // Any value other than "cy" maps to QUESTION_WJX. A null questionType throws here.
        if(questionType.equals("cy")){
            return EventTag.QUESTION_CY;
        }else{
            return EventTag.QUESTION_WJX;
        }
    }
}
