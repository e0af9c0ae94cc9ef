/*
 * Lets the user supply front and back images of an ID card, either from a separate camera screen
 * or from the gallery, previews them, and uploads both in two chained requests. A tap on either
 * image slot stores the side in type and opens a chooser dialog. Each choice checks a runtime
 * permission and then starts an activity for result. onActivityResult decodes the returned image
 * into mFrontBitMap or mBackgroundBitMap, chosen by type. The upload button sends the front image
 * first; only its success starts the back upload, and only the back upload's success closes the
 * screen. On creation a separate account query fills in the name label.
 */
package com.velvilor.wallet.user.activity.realname.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPAppUtil;
import com.velvilor.wallet.base.util.SPBehaviorUtil;
import com.velvilor.wallet.base.util.SPCryptoUtil;
import com.velvilor.wallet.bindcard.utils.SPPermissionUtils;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPButton;
import com.velvilor.wallet.framework.widget.SPImageView;
import com.velvilor.wallet.user.activity.realname.event.SPRealNameEventDot;
import com.velvilor.wallet.user.request.SPNewUploadPhotoReq01;
import com.velvilor.wallet.user.request.SPNewUploadPhotoReq02;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SPUploadIDCardActivity extends SPBaseActivity implements View.OnClickListener {
    private SPImageView add_idcard_front, add_idcard_behind;
    private SPButton btn_upload;
    /**
     * Decoded card images kept until upload; onClick requires both to be non-null before
     * uploading, and onDestroy recycles them.
     */
    private Bitmap mFrontBitMap, mBackgroundBitMap;
    /**
     * Each code is used both as a permission request code and as an activity request code, so both
     * callbacks switch on the same two values.
     */
    public static final int CAMERA_REQUEST_CODE = 0, GALLERY_REQUEST_CODE = 1;
    /**
     * 0 means front and any other value means back; it is set before the chooser opens and read
     * later when the asynchronous result arrives.
     */
    private int type;
    private TextView tv_trueName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_realname_upload_idcard);
        setTitleContent(getString(R.string.wifipay_first_upload_idcard_button));
        initView();
        // Runs after initView because its success callback writes into tv_trueName.
        queryRealName();
    }

    private void initView() {
        add_idcard_front = (SPImageView) findViewById(R.id.add_idcard_front);
        tv_trueName = (TextView) findViewById(R.id.tv_trueName);
        add_idcard_behind = (SPImageView) findViewById(R.id.add_idcard_behind);
        btn_upload = (SPButton) findViewById(R.id.wifipay_upload_btn_confirm);
        add_idcard_front.setOnClickListener(this);
        add_idcard_behind.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v)    {
        SPAutoTrackApi.trackViewOnClick(v);
        // Drops rapid repeated taps so a double tap cannot open two dialogs or start two uploads.
        if (SPBehaviorUtil.isFastDoubleClick())
            return;
        if (v.getId() == R.id.add_idcard_front) {
            // Recorded now because the picked image only comes back later in onActivityResult,
            // which reads this field to decide which slot to fill.
            type = 0;
            showGetIDCardTypeAlert();
            SPRealNameEventDot.catClickIdCardFront(this, this.getClass().getSimpleName());
        } else if (v.getId() == R.id.add_idcard_behind) {
            type = 1;
            showGetIDCardTypeAlert();
            SPRealNameEventDot.catClickIdCardBg(this, this.getClass().getSimpleName());
        } else {
            if (v.getId() == R.id.wifipay_upload_btn_confirm) {
                SPRealNameEventDot.catClickIdCardUploadButton(this, this.getClass().getSimpleName());
                // The front is checked first, so with neither image chosen only the front warning
                // is shown.
                if (mFrontBitMap == null) {
                    toast(getString(R.string.wifipay_no_select_front));
                    return;
                }

                if (mBackgroundBitMap == null) {
                    toast(getString(R.string.wifipay_no_select_bg));
                    return;
                }
                // Only the front request starts here; the back request is chained from its success
                // callback.
                uploadIdCardfrontImg();
            }
        }

    }

    private void showGetIDCardTypeAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.wifipay_view_alert, null);
        TextView tv_take_picture = (TextView) inflate.findViewById(R.id.tv_take_picture);
        TextView tv_from_photo_album = (TextView) inflate.findViewById(R.id.tv_from_photo_album);
        final Dialog dialog = builder.create();
        dialog.show();
        // The custom view goes into the window after show() because the AlertDialog builds its own
        // content while being shown, which would replace a view set earlier.
        dialog.getWindow().setContentView(inflate);

        tv_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                // The dialog is dismissed before the next step starts, so it is not left over the
                // camera screen or the permission prompt.
                dialog.dismiss();
                doSelectTakePicture();
            }
        });
        tv_from_photo_album.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                dialog.dismiss();
                doSelectImageFromLoacal();
            }
        });

    }

    /**
     * Only the preview is rotated: gallery images are turned 90 degrees counterclockwise, so a
     * 720x576 bitmap is shown as 576x720, while mFrontBitMap, which is what gets uploaded, keeps
     * its original orientation. A null bitmap leaves the slot unchanged.
     */
    private void showFrontPic(Bitmap bitmap, boolean isPhotoAlbumPic) {
        if (bitmap != null) {
            if (isPhotoAlbumPic) {
                Matrix matrix = new Matrix();
                matrix.setRotate(-90);
                Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                add_idcard_front.setImageBitmap(bitmap1);
            } else
                add_idcard_front.setImageBitmap(bitmap);
        }
    }

    /**
     * Same as showFrontPic but for the back slot; the rotated copy exists only in the view, and
     * mBackgroundBitMap stays unrotated.
     */
    private void showBehindPic(Bitmap bitmap, boolean isPhotoAlbumPic) {
        if (bitmap != null) {
            if (isPhotoAlbumPic) {
                Matrix matrix = new Matrix();
                matrix.setRotate(-90);
                Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                add_idcard_behind.setImageBitmap(bitmap1);
            } else
                add_idcard_behind.setImageBitmap(bitmap);
        }
    }

    /**
     * 从相册选择
     */
    private void doSelectImageFromLoacal() {
        // Gallery access is gated on storage permission; if it is missing, the request goes out
        // with GALLERY_REQUEST_CODE and onRequestPermissionsResult resumes with choosePhoto on
        // grant.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLERY_REQUEST_CODE);
        } else {
            choosePhoto();
        }
    }

    private void choosePhoto() {
        Intent choiceIntent = new Intent(Intent.ACTION_PICK, null);
        // Picks from external-storage images, filtered to the JPEG MIME type.
        choiceIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        // The literal 1 equals GALLERY_REQUEST_CODE, so the result lands in the gallery branch of
        // onActivityResult.
        startActivityForResult(choiceIntent, 1);
    }

    /**
     * 拍照
     */
    private void doSelectTakePicture() {
        // The camera path needs camera permission; after a grant, onRequestPermissionsResult
        // starts the same camera screen.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            // The literal 0 equals CAMERA_REQUEST_CODE; the camera screen returns a file path
            // under the "path" extra rather than image data.
            startActivityForResult(new Intent(this, SPGetIDCardActivity.class), 0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previously chosen image, if any, stays
        // in place.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // The camera branch decodes the file at full size with no scaling, unlike the
                // gallery branch below.
                String picPath = data.getStringExtra("path");
                File file = new File(picPath);
                // A missing file leaves both bitmaps and previews as they were.
                if (file != null && file.exists()) {
                    // BitmapFactory returns null for a file it cannot decode; the slot then
                    // becomes null, the preview is left unchanged, and the upload button will ask
                    // for that side again.
                    Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                    if (type == 0) {
                        mFrontBitMap = bitmap;
                        showFrontPic(mFrontBitMap, false);
                    } else {
                        mBackgroundBitMap = bitmap;
                        showBehindPic(mBackgroundBitMap, false);
                    }
                }
                break;
            case GALLERY_REQUEST_CODE:
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        // Loads the full image through the content resolver; read failures end in
                        // the catch below.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        // A gallery image larger than 720 wide or 1280 tall in either dimension is
                        // scaled down to fit inside 720x1280 keeping its aspect ratio, e.g.
                        // 1000x800 becomes 720x576; images that fit inside both bounds are kept
                        // as they are.
                        bitmap = createScaleBitmap(bitmap, 720, 1280);
                        if (type == 0) {
                            mFrontBitMap = bitmap;
                            showFrontPic(mFrontBitMap, true);
                        } else {
                            mBackgroundBitMap = bitmap;
                            showBehindPic(mBackgroundBitMap, true);
                        }
                    } catch (Exception e) {
                        // Failures are only logged: the user gets no message and the earlier image
                        // for that side is kept.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled checks keep a bitmap from being recycled twice.
        if (mFrontBitMap != null && !mFrontBitMap.isRecycled()) {
            mFrontBitMap.recycle();
        }
        if (mBackgroundBitMap != null && !mBackgroundBitMap.isRecycled()) {
            mBackgroundBitMap.recycle();
        }
    }

    /**
     * First step of the upload chain. The spinner opened in onBefore is not closed on success,
     * because the back upload runs next; it is closed here only on error, since the chain stops
     * there.
     */
    private void uploadIdCardfrontImg() {
        SPGenericNetCallback<SPBaseNetResponse> callback = new SPGenericNetCallback<SPBaseNetResponse>() {

            @Override
            public void onBefore(Object o) {
                super.onBefore(o);
                showCustomProgress("上传中");
            }

            @Override
            public void onSuccess(@NonNull SPBaseNetResponse response, Object o) {
                // Starts the back upload from inside the front's success, so the two requests
                // never run at the same time.
                uploadIdCardBehindImg();
                SPRealNameEventDot.catClickIdCardFrontResult(SPUploadIDCardActivity.this, this.getClass().getSimpleName(), response.resultCode, response.resultMessage);
            }

            @Override
            public boolean onError(@NonNull SPError e, Object o) {
                dismissCustomProgress();
                toast(getString(R.string.wifipay_upload_failer));

                SPRealNameEventDot.catClickIdCardFrontResult(SPUploadIDCardActivity.this, this.getClass().getSimpleName(), e.getCode(), e.getMessage());

                // Returns whatever default error handling the base callback does, after this
                // screen's own toast.
                return super.onError(e, o);
            }

            @Override
            public void onAfter(Object o) {
                super.onAfter(o);
            }

        };
        SPNewUploadPhotoReq01 uploadPhotoReq = new SPNewUploadPhotoReq01();
        // The front image is JPEG-compressed at quality 60 and sent base64-encoded as picData1;
        // picSuffix "jpeg" matches that compression format.
        uploadPhotoReq.addParam("picData1", SPCryptoUtil.base64Encode(Bitmap2Bytes(mFrontBitMap)));
        uploadPhotoReq.addParam("picSuffix", "jpeg");
        uploadPhotoReq.buildNetCall().sendAsync(callback);
    }

    /**
     * Second step of the chain, called only after the front upload succeeds.
     */
    private void uploadIdCardBehindImg() {
        SPGenericNetCallback callback = new SPGenericNetCallback<SPBaseNetResponse>() {

            @Override
            public void onBefore(Object o) {
                super.onBefore(o);
            }

            @Override
            public void onSuccess(@NonNull SPBaseNetResponse response, Object o) {
                toast(getString(R.string.wifipay_upload_success));

                SPRealNameEventDot.catUploadIdResult(SPUploadIDCardActivity.this, this.getClass().getSimpleName(), response.resultCode, response.resultMessage);
                // The screen closes only once both images have been accepted.
                finish();
            }

            @Override
            public boolean onError(@NonNull SPError e, Object o) {
                // On failure the screen stays open with both bitmaps kept, so pressing upload
                // again resends both, starting with the front.
                toast(getString(R.string.wifipay_upload_failer));

                SPRealNameEventDot.catUploadIdResult(SPUploadIDCardActivity.this, this.getClass().getSimpleName(), e.getCode(), e.getMessage());

                return super.onError(e, o);
            }

            @Override
            public void onAfter(Object o) {
                super.onAfter(o);
                // Closes the spinner that the front upload's onBefore opened, since this
                // callback's onBefore opens none of its own.
                dismissCustomProgress();
            }

        };
        SPNewUploadPhotoReq02 uploadPhotoReq = new SPNewUploadPhotoReq02();
        // Same encoding as the front image, but under picData2 through a different request type.
        uploadPhotoReq.addParam("picData2", SPCryptoUtil.base64Encode((Bitmap2Bytes(mBackgroundBitMap))));
        uploadPhotoReq.addParam("picSuffix", "jpeg");
        uploadPhotoReq.buildNetCall().sendAsync(callback);
    }

    /**
     * Re-encodes as JPEG at quality 60 without changing dimensions; callers reach it only after
     * onClick has checked the bitmap is non-null.
     */
    private byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return baos.toByteArray();
    }


    /**
     * Queries account info with isNeedPaymentTool set to "N" and, on success, shows the returned
     * trueName, passed through SPUtil.getTruenameEnd, in the label.
     */
    private void queryRealName() {
        SPQueryInfoV3Req req = new SPQueryInfoV3Req();
        req.addParam("isNeedPaymentTool", "N");
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeCztInfoResp>() {

            @Override
            public void onBefore(Object o) {
                super.onBefore(o);
                // This query uses the showPayProgress/dismissProgress pair, which is separate from
                // the custom progress used by the uploads.
                showPayProgress();
            }

            @Override
            public void onSuccess(SPHomeCztInfoResp resp, Object o) {
                if (resp != null && resp.isSuccessful()) {
                    if (resp != null && resp.resultObject != null) {
                        // The string resource is formatted first and then parsed as HTML, so
                        // markup in the resource is rendered in the label.
                        tv_trueName.setText(Html.fromHtml(String.format(getString(R.string.wifipay_upload_self_card), SPUtil.getTruenameEnd(resp.resultObject.trueName))));
                    }
                }
            }

            @Override
            public boolean onError(SPError error, Object o) {
                // Returns false without calling super, unlike the upload callbacks; on error the
                // label keeps its layout text.
                return false;
            }

            @Override
            public void onAfter(Object o) {
                super.onAfter(o);
                dismissProgress();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android delivers when the permission interaction is
        // cancelled, is ignored, so neither the action nor the alert happens.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            // A grant resumes exactly the action that was blocked; a denial shows the settings
            // alert.
            case CAMERA_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(this, SPGetIDCardActivity.class), 0);
                } else {
                    toPermissionAlert();
                }
                break;
            case GALLERY_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePhoto();
                } else {
                    toPermissionAlert();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a prompt pointing to the app's permission settings; the positive button opens them
     * through SPPermissionUtils and the negative one does nothing. If the app name is empty, no
     * alert appears at all.
     */
    private void toPermissionAlert() {
        String appName = SPAppUtil.getAppName();
        if (TextUtils.isEmpty(appName)) {
            return;
        }

        alert("", "请在‘设置>权限管理" + appName + ">相机’中将权限设置为允许", getString(R.string.wifipay_alert_btn_i_know),
                new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        new SPPermissionUtils().toPermission(SPUploadIDCardActivity.this);
                    }
                }, getString(R.string.wifipay_cancel), new SPAlertDialog.onNegativeListener() {
                    @Override
                    public void onNegative() {

                    }
                }, false);
    }


    //按指定大小创建缩略图
    private static Bitmap createScaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        // A null input is passed through as null.
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        // Scales only when a dimension exceeds its bound; smaller images are never enlarged.
        if (width > newWidth || height > newHeight) {
            // Taking the smaller ratio makes both dimensions fit: 2000x1000 gives min(0.36, 1.28)
            // = 0.36, so the result is 720x360, and 1440x2560 gives 0.5, so the result is
            // 720x1280.
            float scale = Math.min((float) newWidth / width, (float) newHeight / height);
            // Math.max(1, ...) keeps a very thin image from rounding to zero; a 10000x1 image
            // scales by 0.072, its height rounds to 0, and it is lifted to 1.
            Bitmap newBM = Bitmap.createScaledBitmap(origin, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            // The source is recycled once the scaled copy exists, so callers must use only the
            // returned bitmap afterwards.
            origin.recycle();
            return newBM;
        }
        // Within bounds, the same bitmap object is returned, not a copy.
        return origin;
    }
}
