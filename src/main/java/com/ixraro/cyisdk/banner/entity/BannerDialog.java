package com.ixraro.cyisdk.banner.entity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixraro.cyisdk.banner.R;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows a run of banners in a separate fullscreen dialog. closeTimes is the index of the banner on
 * screen, bitmap holds the image being shown, and bitmap2 holds the next one, loaded ahead of
 * time. Only the main thread sets these fields; one preload runs at a time (isLoading).
 */
public class BannerDialog extends  Dialog {
    Dialog dialog;
    ImageView imgView;
    private ImageView button;
    CheckBox cb;

    String imageUrl = "http://www.hkstv.hk:8080/adver/picture/2014/5/0c64828b-8e37-4d11-8a58-880382981731.jpg";
    String []url = {"url","http://pic10.nipic.com/20101014/4768360_230901509000_2.jpg",
            "http://pic5.nipic.com/20100121/4183722_103138000079_2.jpg",
            "http://pic4.nipic.com/20091104/2645351_152840096265_2.jpg"};
    Bitmap bitmap = null;
    Bitmap bitmap1 = null;
    Bitmap bitmap2 = null;
    int closeTimes = 0;
    Banner[] banners ;
    boolean isOver = false;
    boolean isLoading = false;
    boolean isChecked;

    /**
     * Message 0 shows the first downloaded banner. Message 1 shows the next banner after a close
     * and then advances closeTimes. Message 2 brings a finished preload (null when it failed) and
     * shows it at once if the user had already closed. The checkbox is hidden for forced banners.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if(!banners[closeTimes].getIsForced()){
                    cb.setVisibility(View.VISIBLE);
                }else{
                    cb.setVisibility(View.GONE);
                }
                // bitmap1 keeps a reference to the first image so message 1 can recycle it once
                // the next one is displayed.
                bitmap1 = bitmap;
                imgView.setImageBitmap(bitmap1);
            }
            if (msg.what == 1) {
                if(!banners[closeTimes + 1].getIsForced()){
                    cb.setVisibility(View.VISIBLE);
                }else{
                    cb.setVisibility(View.GONE);
                }
                imgView.setImageBitmap(bitmap);
                if (bitmap1 != null) {
                    bitmap1.recycle();
                    bitmap1 = null;
                }
                // closeTimes is incremented only here, after the new image is set, so the click
                // listeners index banners by the one currently shown.
                closeTimes++;
            }
            if(msg.what == 2){
                isLoading = false;
                bitmap2 = (Bitmap) msg.obj;
                // the user already closed the current banner, show this one right away. When isOver
                // is not set, the image stays only in bitmap2 until the next close promotes it.
                if (isOver) {
                    bitmap = bitmap2;
                    bitmap2 = null;
                    imgView.setImageBitmap(bitmap);
                }
            }
        }

    };

    public BannerDialog(final Context context, final Banner[] banner, final ISDKMsgCallback bannerCallback) {
        super(context);
        // All views live in this inner fullscreen Dialog, not in this Dialog itself, so dismissing
        // means dismissing the inner one.
        dialog = new Dialog(context,R.style.Dialog_Fullscreen);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_main_info);
        imgView = (ImageView) dialog.findViewById(R.id.imgview);
        button = (ImageView) dialog.findViewById(R.id.buttonclose);
        cb = (CheckBox) dialog.findViewById(R.id.checkbox);
        banners = banner;
        if(banner != null && banner[0] != null){
            returnBitMap(banner[0].getUrl());
        }else{
            Log.e("banner","banners is null or banners[0] is null ");
            dialog.dismiss();
        }
        // Loads the second banner ahead of time into bitmap2 so the first close can show it
        // without waiting for the network.
        if(banner != null && banner.length >1 && banner[1]!= null){
            returnBitMap1(banner[1].getUrl());
        }

        imgView.setClickable(false);
        if (imgView != null) {
            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Toast.makeText(context, "click png", Toast.LENGTH_LONG).show();
                    MBILogManager.printBannerClickLog(context,"", SPUtils.getCYIDSP(context), banners[closeTimes].getId() + "");

                    // Type 3 passes the banner's game JSON to the callback and type 2 opens its
                    // click URL. Any other type only logs the click.
                    if(banners[closeTimes].getType() == 3){
                        bannerCallback.getMsg(banners[closeTimes].getGameJson());
                    }else if(banner[closeTimes].getType() == 2){
                        Log.e("banner","click url: "+ banners[closeTimes].getClickUrl());
                        SystemUtils.openUrl(context,banners[closeTimes].getClickUrl());
                    }
                }
            });

        }else {
            Log.e("demo", "---------------------------imageView is null");
        }

        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // isOver stays true unless yet another banner is queued for download. While it
                    // is true, a download that finishes late shows its image at once through
                    // message 2.
                    isOver = true;
                    isChecked = cb.isChecked();
                    if(closeTimes < (banners.length-1)) {

                            bitmap = bitmap2;
                            bitmap2 = null;

                        if (isLoading) {
                            // the next banner is still loading: message 2 shows it when it arrives
                        } else if (bitmap == null) {
                            // the next banner is not loaded: load it now, message 2 shows it
                            returnBitMap1(banners[closeTimes+1].getUrl());
                        } else if( (closeTimes + 2) < banners.length) {
                            // preload the banner after the next one
                            isOver = false;
                            returnBitMap1(banners[closeTimes+2].getUrl());
                        }


                        handler.sendEmptyMessage(1);

                    }else{
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        if (bitmap2 != null) {
                            bitmap2.recycle();
                            bitmap2 = null;
                        }
                        // Closing the last banner stores the day and the checkbox state under
                        // "show_Banner" before dismissing.
                        SharedPreferences share = context.getSharedPreferences("show_Banner", Context.MODE_PRIVATE);
                        SharedPreferences.Editor shareEdit = share.edit();
                        shareEdit.putInt("date", SystemUtils.getDate());
                        shareEdit.putBoolean("show", isChecked);
                        shareEdit.commit();
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    public void returnBitMap(final String url) {
        // A null or empty URL skips the download and posts message 0 at once, so the dialog shows
        // whatever bitmap currently holds.
        if (url != null && !url.equals("")) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    URL Url = null;
                    try {
                        Url = new URL(url);
                    } catch (MalformedURLException Me) {
                        Me.printStackTrace();
                        handler.sendEmptyMessage(0);
                        return;
                    }

                    try {
                        HttpURLConnection conn = (HttpURLConnection) Url
                                .openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Posted even after an IOException or an undecodable stream (decodeStream
                    // returns null), so the checkbox state is still applied.
                    handler.sendEmptyMessage(0);
                }

            };
            thread.start();
        }else{
            handler.sendEmptyMessage(0);
        }
    }

    public void returnBitMap1(final String url) {
        isLoading = true;
        if (url != null && !url.equals("")) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    URL Url = null;
                    try {
                        Url = new URL(url);
                    } catch (MalformedURLException Me) {
                        Me.printStackTrace();
                        handler.sendEmptyMessage(2);
                        return;
                    }

                    Bitmap loaded = null;
                    try {
                        HttpURLConnection conn = (HttpURLConnection) Url
                                .openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        loaded = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handler.obtainMessage(2, loaded).sendToTarget();
                }

            };
            thread.start();
        }else{
            // A null or empty URL is a preload that brought nothing.
            handler.sendEmptyMessage(2);
        }
    }

}
