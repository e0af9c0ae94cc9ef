/*
 * A modal loading dialog with a spinning indicator image and an optional message. onCreate runs on
 * the first show and sets up the window, the panel background, the indicator image and the
 * rotation animation. A message set before that is kept in mMessage and applied there.
 * show(boolean) decides, after showing, whether the indicator is visible and animated, and dismiss
 * stops the animation.
 */
package com.velvilor.wallet.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPCryptoUtil;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.bizbase.config.SPConstants;
import com.velvilor.wallet.framework.utils.SPWeakHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SPLoading extends Dialog {
  private boolean mShowInd = true;
  private ImageView mCircleImg;
  private Animation mAnimation;
  private TextView mMessageView;
  private String mMessage;
  private SPWeakHandler mHandler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The no-title feature has to be requested before setContentView below, or the window rejects
    // it.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    // 遮罩层透明度
    if (Build.VERSION.SDK_INT >= 14) window.setDimAmount(0.7f);

    setContentView(R.layout.wifipay_framework_dialog_loading);
    View parentPanel = findViewById(R.id.wifipay_loading_parentPanel);

    GradientDrawable gradientDrawable = new GradientDrawable();
    // 四角圆角
    gradientDrawable.setCornerRadius(SPDisplayUtil.dip2px(5));
    gradientDrawable.setColor(getContext().getResources().getColor(R.color.wifipay_color_white));
    parentPanel.setBackgroundDrawable(gradientDrawable);

    mCircleImg = (ImageView) findViewById(R.id.wifipay_loading_circleImg);
    // The indicator bitmap is decoded from a Base64 string constant, not from a drawable resource.
    mCircleImg.setImageDrawable(getLoadDrawable(getContext(), SPConstants.LOAD_IND));

    mMessageView = (TextView) findViewById(R.id.wifipay_loading_message);
    // Shows a message that was set before this view existed.
    if (!TextUtils.isEmpty(mMessage)) mMessageView.setText(mMessage);

    // Turns about the image's centre once every 900 ms at constant speed, repeating until the
    // animation is cleared.
    mAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    mAnimation.setDuration(900L);

    mAnimation.setInterpolator(new LinearInterpolator());
    mAnimation.setRepeatCount(RotateAnimation.INFINITE);
    // Neither a touch outside nor the back key closes the dialog; only dismiss does.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
  }

  /**
   * With flag false the indicator is set to GONE and no animation is attached.
   */
  private void showAnimation(boolean flag) {
    if (flag) {
      mCircleImg.setVisibility(View.VISIBLE);
      mCircleImg.setAnimation(mAnimation);
    } else {
      mCircleImg.setVisibility(View.GONE);
    }
  }

  public SPLoading(Context context) {
    super(context);

    mHandler = new SPWeakHandler();
  }

  /**
   * Before onCreate the message is only stored; after it, the message is shown at once.
   */
  public void setMessage(String message) {
    this.mMessage = message;
    if (mMessageView != null) mMessageView.setText(message);
  }

  /**
   * super.show comes first because on the first call it triggers onCreate, which creates the
   * mCircleImg that showAnimation uses.
   */
  public void show(boolean showInd) {
    this.mShowInd = showInd;
    super.show();
    showAnimation(showInd);
  }

  /**
   * Shows the dialog without changing the indicator's visibility or starting its animation;
   * show(boolean) does both.
   */
  @Override @Deprecated public void show() {
    super.show();
  }

  /**
   * mCircleImg exists only after onCreate, so dismiss expects the dialog to have been shown at
   * least once.
   */
  @Override public void dismiss() {
    super.dismiss();
    mCircleImg.clearAnimation();
  }

  /**
   * Returns null if decoding throws, and the caller then sets a null drawable.
   */
  private static Drawable getLoadDrawable(Context context, String encode) {

    ByteArrayInputStream ips = null;
    try {
      // base64处理
      ips = new ByteArrayInputStream(SPCryptoUtil.base64Decode(encode));
      BitmapFactory.Options opts = new BitmapFactory.Options();
      // Declaring the source as 480 dpi makes BitmapFactory scale it to the screen density; on a
      // 240 dpi screen the bitmap comes out at half its width and height.
      opts.inDensity = 480;
      opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
      Bitmap bitmap = BitmapFactory.decodeStream(ips, null, opts);
      return new BitmapDrawable(context.getResources(), bitmap);
    } catch (Exception e) {
      if (ips != null) {
        try {
          ips.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      return null;
    }
  }
}
