/*
 * Runs a camera screen that photographs a bank card, crops a horizontal band from the photo,
 * compresses it to JPEG, base64-encodes it and sends it in a recognition request. When the reply
 * holds a card number, the fragment switches to the check-bankcard page with the number, the
 * returned image and the bind-card arguments. Otherwise it restarts the preview and shows a toast.
 * Both onResume and onHiddenChanged(false) go through checkPermissionSetting, which re-runs
 * initView and then either alerts about the camera permission or starts the preview. The
 * isRecording flag, shared by the lifecycle, capture and reply paths, keeps the preview from being
 * started twice.
 */
package com.velvilor.wallet.bindcard.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPAppUtil;
import com.velvilor.wallet.base.util.SPCryptoUtil;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.request.SPRecognizeBankCardReq;
import com.velvilor.wallet.bindcard.respone.SPRecognizeBankCardResp;
import com.velvilor.wallet.bindcard.utils.SPCameraPreview;
import com.velvilor.wallet.bindcard.utils.SPPermissionUtils;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPBindCardDialog;
import com.velvilor.wallet.framework.widget.SPImageView;
import com.velvilor.wallet.home.manager.SPNetWorkStateReceiver;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * 拍摄银行卡
 */

public class SPTakeBankCardFragment extends SPBaseFragment implements View.OnClickListener, SPNetWorkStateReceiver.NetChangeInterface {

    /**
     * Null until initView runs, so onPause, onStop, onBackClick and the result handler check it
     * before stopping the camera.
     */
    private SPCameraPreview cameraPreview;
    /**
     * Both bitmaps are assigned on a pool thread during capture and recycled on the UI thread in
     * that capture's finally block.
     */
    private Bitmap mOriginalBitMap, mCropBitmap;
    private ImageView cropView;
    private BindCardParams bindCardParams;
    private String bindCardType;
    private String mBindCardSource;
    private String certNo;
    private String trueName;
    private String cropBitmapBase64Str;
    private TextView tv_net_state_tips;
    /**
     * True once rePlay has started the preview. onPause, onStop, onBackClick and each failed
     * recognition set it back to false so the next rePlay starts the preview again.
     */
    private boolean isRecording = false;
    /**
     * Registered in initView and unregistered in onPause; null whenever no registration is active.
     */
    private SPNetWorkStateReceiver mNetWorkStateReceiver;
    private TextView tv_true_name;
    private View view;

    private SPImageView wpImageView;
    /**
     * Set only when the "callback" argument is non-empty. Together with h5CallBack and fromExt it
     * is forwarded unchanged to the check-bankcard page.
     */
    private boolean isFromH5;
    private String h5CallBack;
    private String fromExt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkPermissionSetting calls initView, so every resume rebuilds the layout and registers
        // the network receiver again; the matching unregister happens in onPause.
        checkPermissionSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in a field because initView, which runs later from onResume, looks up
        // every child view through it.
        this.view = setContentView(R.layout.wifipay_activity_take_bankcard);
        String title = getBaseActivity().getString(R.string.wifipay_scanner_bankcard);
        getBaseActivity().setTitleContent(title);
        getBaseActivity().setTitleRightVisibility(View.VISIBLE);
        return this.view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show/hide get no onResume, so becoming visible repeats the setup
        // and permission check here.
        if (!hidden) {
            SPLog.d("DEPOSIT_TAG", "hidden" + hidden);
            checkPermissionSetting();
        }
        SPLog.d("DEPOSIT_TAG", "hidden" + hidden);
    }

    /**
     * Reads the bind-card arguments, binds views and listeners, and sizes the preview.
     * getArguments() must not be null here.
     */
    private void initView() {
        getBaseActivity().setTitleRightResource(R.drawable.wifipay_light_off);
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // netWorkReceiver unregisters any receiver it registered before, so repeated initView
        // calls never stack registrations.
        netWorkReceiver();
        bindCardParams = (BindCardParams) getArguments().getSerializable("bindcardParams");
        bindCardType = getArguments().getString("bindCardType");
        mBindCardSource = getArguments().getString("mBindCardSource");
        certNo = getArguments().getString("certNo");
        trueName = getArguments().getString("trueName");
        // H5 mode is decided by the fragment argument, but the ext and callback values themselves
        // are read from the host activity's intent.
        if (!TextUtils.isEmpty(getArguments().getString("callback"))) {
            isFromH5 = true;
            getDataFromH5(getActivity().getIntent());
        }

        cameraPreview = (SPCameraPreview) view.findViewById(R.id.camera_surface);
        cropView = (ImageView) view.findViewById(R.id.camera_crop);
        tv_true_name = (TextView) view.findViewById(R.id.tv_true_name);
        tv_net_state_tips = (TextView) view.findViewById(R.id.tv_net_state_tips);

        wpImageView = (SPImageView) view.findViewById(R.id.wifipay_card_own_note);
        // The preview is sized to 9:16 from the shorter screen side, so it comes out the same in
        // either orientation. For a 1080x1920 screen, width = 1080 and height = (int)(1080 / 9 *
        // 16) = 1920.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        width = Math.min(width, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (int) (width / 9f * 16f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cameraPreview.setLayoutParams(layoutParams);

        cropView.setImageResource(R.drawable.wifipay_scanner_bankcard);
        cameraPreview.setOnClickListener(this);
        view.findViewById(R.id.camera_take).setOnClickListener(this);
        if (!TextUtils.isEmpty(trueName)) {
            tv_true_name.setText("持卡人：" + trueName);
            wpImageView.setVisibility(View.VISIBLE);
        }
        // The preview is revealed 500 ms after setup. The Handler is bound to the thread running
        // initView, which is the UI thread because initView is reached from lifecycle callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraPreview.setVisibility(View.VISIBLE);
            }
        }, 500);
        // Sets the no-network tip from the state at setup time; later changes come through
        // onNetWorkChange.
        if (!SPDeviceUtil.isNetworkAvailable()) {
            tv_net_state_tips.setVisibility(View.VISIBLE);
            tv_net_state_tips.setText(R.string.wiifpay_net_state_tips);
        }
        wpImageView.setOnClickListener(this);
        HideKeyboard(cameraPreview);
    }


    @Override
    @AutoDataInstrumented
    public void onClick(final View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        int id = v.getId();
        // A tap on the preview asks the camera to focus, and the shutter button starts capture and
        // upload.
        if (id == R.id.camera_surface) {
            cameraPreview.focus();
        } else if (id == R.id.camera_take) {
            SPAnalyUtils.ocrButtonClickDot(getActivity(), "ocr_page_button_click", "takephoto and upload");
            takePhoto();
        } else if (id == R.id.wifipay_card_own_note) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View applyBindCardTip = layoutInflater.inflate(R.layout.wifipay_dialog_bindcard_tips, null);
            // The tips dialog is sized from the screen. On a 1080x1920 screen it is (int)(1080 /
            // 1.3) = 830 wide and (int)(1920 / 2.2) = 872 tall.
            final Dialog mMyDialog = new SPBindCardDialog(getActivity(), (int) (SPDisplayUtil.getScreenWidth() / 1.3), (int) (SPDisplayUtil.getScreenHeight() / 2.2), applyBindCardTip, R.style.DialogTheme, false);
            mMyDialog.setCancelable(true);
            mMyDialog.show();
            applyBindCardTip.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

                @Override
                @AutoDataInstrumented
                public void onClick(View v) {
                    SPAutoTrackApi.trackViewOnClick(v);
                    mMyDialog.dismiss();
                }
            });
        }
    }

    /**
     * Copies the fragment's original arguments, overrides them with the current bind-card fields,
     * and adds the returned image as "imgSource" and the number as "bankCardNum". It then switches
     * pages and stops the camera only after the switch.
     */
    private void uploadRecognizeBankResultHandle(String cardNoImg, String bankCard) {
        Bundle bunble = new Bundle(getArguments());
        bunble.putSerializable("bindcardParams", bindCardParams);
        bunble.putString("bindCardType", bindCardType);
        bunble.putString("mBindCardSource", mBindCardSource);
        bunble.putString("certNo", certNo);
        bunble.putString("trueName", trueName);
        bunble.putString("imgSource", cardNoImg);
        bunble.putString("bankCardNum", bankCard);
        bunble.putBoolean("isFromH5", isFromH5);
        bunble.putString("fromExt", fromExt);
        bunble.putString("h5CallBack", h5CallBack);
        onSwitch(R.id.wifipay_fragment_check_bankcard, bunble);
        if (cameraPreview != null) {
            cameraPreview.onStop();
        }
    }

    private void takePhoto() {
        // While disabled, taps on the preview do not reach onClick; the finally block below
        // enables it again.
        cameraPreview.setEnabled(false);
        cameraPreview.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The preview is frozen on the captured frame while decoding and cropping run off
                // the UI thread.
                camera.stopPreview();
                SPThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mOriginalBitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            WindowManager wm = getActivity().getWindowManager();
                            DisplayMetrics dm = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(dm);
                            int imageWidth = mOriginalBitMap.getWidth();
                            int imageHeight = mOriginalBitMap.getHeight();
                            //让图片匹配为高大于宽
                            if (imageWidth > imageHeight) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90f);//参数为顺时针旋转的角度
                                mOriginalBitMap = Bitmap.createBitmap(mOriginalBitMap, 0, 0, mOriginalBitMap.getWidth(), mOriginalBitMap.getHeight(), matrix, true);
                                imageWidth = mOriginalBitMap.getWidth();
                                imageHeight = mOriginalBitMap.getHeight();
                            }

                            // The crop starts 7% in from the left and 27% down, is imageWidth -
                            // 1.8*x wide (about 87% of the width) and 30% of the height tall. For
                            // 3000x4000: x = 210, y = 1080, width = 2622, height = 1200.
                            int x = (int) (imageWidth * 0.07);
                            int y = (int) (imageHeight * 0.27);
                            int width = (int) (imageWidth - x * 1.8);
                            int height = (int) (imageHeight * 0.3);
                            mCropBitmap = Bitmap.createBitmap(mOriginalBitMap, x, y, width, height);
                            byte[] bytes = Bitmap2Bytes(mCropBitmap);
                            cropBitmapBase64Str = SPCryptoUtil.base64Encode(bytes);
                            uploadRecognizeBankCardImg(cropBitmapBase64Str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs whether or not the upload was started: it re-enables the
                            // preview and recycles both bitmaps on the UI thread. The base64
                            // string has already been built, so recycling does not touch the
                            // request. Skipped if the fragment is detached.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cameraPreview.setEnabled(true);
                                        if (mOriginalBitMap != null) {
                                            mOriginalBitMap.recycle();
                                        }
                                        if (mCropBitmap != null) {
                                            mCropBitmap.recycle();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the camera and clearing the flag here lets the checkPermissionSetting call on
        // the next resume restart the preview.
        if (cameraPreview != null) {
            isRecording = false;
            cameraPreview.onStop();
        }
        unregisterNetWorkReceiver();
        SPLog.d("DEPOSIT_TAG", "====onPause onSwitch====");
    }

    /**
     * Shows a progress dialog, then sends the base64 JPEG as the "bankCardImg" parameter
     * asynchronously. Both callbacks go to uploadBankImg, which dismisses the progress dialog.
     */
    private void uploadRecognizeBankCardImg(final String cropBankBase64) {

        if (getBaseActivity() != null) {
            getBaseActivity().showCustomProgress("识别中");
        }
        SPRecognizeBankCardReq spRecognizeBankCardReq = new SPRecognizeBankCardReq();
        spRecognizeBankCardReq.addParam("bankCardImg", cropBankBase64);
        spRecognizeBankCardReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPRecognizeBankCardResp>() {
            @Override
            public void onSuccess(SPRecognizeBankCardResp spRecognizeBankCardResp, Object tag) {
                uploadBankImg(spRecognizeBankCardResp);

            }

            @Override
            public boolean onError(SPError e, Object o) {
                // For codes in the general network error list, uploadBankImg is not called, so
                // this path neither dismisses the progress dialog nor restarts the preview. It
                // returns false instead of true.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(e.getCode())) {
                    return false;
                }
                uploadBankImg(e);
                return true;
            }
        });
    }

    /**
     * Takes either a recognition response or an SPError. A result with no card number restarts the
     * preview and shows the server message. A card number moves on to the check-bankcard page. A
     * response with no result object hides the progress dialog and restarts the preview.
     */
    private void uploadBankImg(Object data) {

        // The progress dialog is dismissed first, before any outcome is handled.
        if (getBaseActivity() != null) {
            getBaseActivity().dismissCustomProgress();
        }
        if (data != null) {
            if (data instanceof SPRecognizeBankCardResp) {
                SPRecognizeBankCardResp bankCardResp = (SPRecognizeBankCardResp) data;
                if (bankCardResp.getResultObject() != null) {
                    String bankCard = bankCardResp.getResultObject().getCardNo();
                    if (bankCardResp.getResultObject() == null || TextUtils.isEmpty(bankCard)) {
                        isRecording = false;
                        rePlay();
                        Toast toast = Toast.makeText(getBaseActivity(), bankCardResp.resultMessage, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // Recognized: the returned card image and number go forward to the
                        // check-bankcard page.
                        uploadRecognizeBankResultHandle(bankCardResp.getResultObject().getCardNoImg(), bankCard);
                    }
                } else {
                    isRecording = false;
                    rePlay();
                }

            } else if (data instanceof SPError) {
                SPError error = (SPError) data;
                // The preview restart and the toast for an error both require an attached
                // activity.
                if (getBaseActivity() != null) {
                    isRecording = false;
                    rePlay();
                    Toast toast = Toast.makeText(getBaseActivity(), error.getMessage(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        }
    }

    /**
     * bitmap转换bytes
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        // Compresses to JPEG at quality 100 first. While the output's whole kilobytes (length /
        // 1024) exceed 100, it clears the stream, compresses again at the current quality and then
        // lowers the quality by 10. The passes therefore run at 100, 100, 90, 80 and so on, and
        // the loop stops once the output is under 103424 bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        return baos.toByteArray();
    }


    /**
     * Starts the preview only when it is not already marked as running. A second call before the
     * flag is cleared does nothing.
     */
    private void rePlay() {
        if (!isRecording) {
            cameraPreview.setEnabled(true);
            cameraPreview.startPreview();
            isRecording = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Same stop-and-clear as onPause, so the preview restarts on return through
        // checkPermissionSetting.
        if (cameraPreview != null) {
            isRecording = false;
            cameraPreview.onStop();
        }

    }

    @Override
    public void onNetWorkChange(int netMobile) {
        // -1 shows the no-network tip, while 0 (wifi) and 1 (mobile) hide it. Each of these cases
        // records an analytics event, and other values change nothing.
        if (netMobile != -1) {
            switch (netMobile) {
                case 0: // wifi
                    tv_net_state_tips.setVisibility(View.INVISIBLE);
                    SPAnalyUtils.ocrButtonClickDot(getActivity(), "ocr_net_state", "NETWORK_WIFI");

                    break;
                case 1: //移动网络
                    SPAnalyUtils.ocrButtonClickDot(getActivity(), "ocr_net_state", "NETWORK_MOBILE");
                    tv_net_state_tips.setVisibility(View.INVISIBLE);

                    break;
            }
        } else {
            SPAnalyUtils.ocrButtonClickDot(getActivity(), "ocr_net_state", "NETWORK_NONE");
            tv_net_state_tips.setVisibility(View.VISIBLE);
            tv_net_state_tips.setText(R.string.wiifpay_net_state_tips);

        }
    }

    private void unregisterNetWorkReceiver() {
        // Only a receiver this fragment registered is removed, and the field is cleared so a
        // second call does nothing. Unregistering a receiver that is not registered would throw
        // IllegalArgumentException.
        if (mNetWorkStateReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mNetWorkStateReceiver);
            mNetWorkStateReceiver = null;
        }
    }

    private void netWorkReceiver() {
        // Clears any earlier registration first; the new receiver reports changes back through
        // onNetWorkChange.
        unregisterNetWorkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // wifi 开关 判断
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // 是否有连到ap
        mNetWorkStateReceiver = new SPNetWorkStateReceiver();
        mNetWorkStateReceiver.setNetWorkListener(this);
        getActivity().registerReceiver(mNetWorkStateReceiver, filter);
    }

    private void getDataFromH5(Intent intent) {


        if (intent != null) {
            // ext and callback come from the activity intent. ext is parsed as JSON only as a
            // check: the parsed object is not kept and a parse failure is only printed.
            fromExt = intent.getStringExtra("ext");
            SPLog.d("NEW_PAY_TYPE", "fromExt=" + fromExt);
            h5CallBack = intent.getStringExtra("callback");
            SPLog.d("NEW_PAY_TYPE", "callback=" + h5CallBack);
            if (!TextUtils.isEmpty(fromExt)) {
                try {
                    new JSONObject(fromExt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /*
   * 隐藏系统键盘
   */
    private void HideKeyboard(View v) {

        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard from the given view's application window, but only if the input
        // method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    private void checkPermissionSetting() {
        // initView runs before the permission check so the preview view exists when rePlay uses
        // it. Without the camera permission, an alert offers to open the permission settings
        // through SPPermissionUtils or to cancel, and each choice records an analytics event.
        initView();
        int permissionState = PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (permissionState != PermissionChecker.PERMISSION_GRANTED) {
            SPLog.d("DEPOSIT_TAG", "没有摄像机权限");
            String alertContent = "请在‘设置>权限管理" + SPAppUtil.getAppName() + ">相机’中将权限设置为允许";
            getBaseActivity().alert("", alertContent, SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know),
                    new SPAlertDialog.onPositiveListener() {

                        public void onPositive() {
                            SPAnalyUtils.ocrButtonClickDot(getActivity(), "ocr_camer_permission_confirm", "ocr_camer_permission_confirm");
                            SPPermissionUtils permissionUtils = new SPPermissionUtils();
                            permissionUtils.toPermission(getActivity());
                        }
                    }, SPResourcesUtil.getString(R.string.wifipay_cancel),
                    new SPAlertDialog.onNegativeListener() {

                        public void onNegative() {
                            SPAnalyUtils.ocrButtonClickDot(getActivity(), "ocr_camer_permission_cancel", "ocr_camer_permission_cancel");
                        }
                    }, false);
        } else {//有摄像机的权限
            SPLog.d("DEPOSIT_TAG", "有摄像机权限");
            // Permission granted: the preview starts unless it is already marked as running.
            rePlay();
        }
    }

    public SPCameraPreview getCameraPreview() {
        return cameraPreview;
    }

    /**
     * Stops the camera, clears the flag so a later rePlay restarts it, switches to the card-number
     * page with no arguments and hides the keyboard.
     */
    public void onBackClick() {
        if (cameraPreview != null) {
            cameraPreview.onStop();
        }
        isRecording = false;
        onSwitch(R.id.wifipay_fragment_card_number, null);
        SPUtil.hideKeyset(getBaseActivity());

    }
}
