/*
 * Captures a photo from a camera preview, crops a fixed band of it, and returns the saved image to
 * the caller. The preview is sized at 9:16 and shown shortly after setup. A tap on the preview
 * focuses the camera, and a tap on the shutter view takes a photo. The picture callback freezes
 * the preview and hands decoding, rotation, cropping and saving to a pool thread. That thread sets
 * the "path" result and finishes, and a UI-thread cleanup then re-enables the preview and recycles
 * both bitmaps.
 */
package com.velvilor.wallet.user.activity.realname.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.bindcard.utils.SPCameraPreview;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SPGetIDCardActivity extends SPBaseActivity implements
        View.OnClickListener {
    private SPCameraPreview cameraPreview;
    private ImageView camera_take;
    /**
     * Holds the decoded and then rotated photo. It is written on a pool thread and recycled on the
     * UI thread in takePhoto's finally block.
     */
    private Bitmap mOriginalBitMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_take_idcard);
        initView();
    }

    private void initView() {
        cameraPreview = (SPCameraPreview) findViewById(R.id.camera_surface);
        camera_take = (ImageView) findViewById(R.id.camera_take);


        // Sizes the preview from the shorter screen side so it comes out the same in either
        // orientation. For a 1080-pixel short side it is 1080 by 1920, centred in the parent.
        float width = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        float height = width / 9f * 16f;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        cameraPreview.setLayoutParams(layoutParams);


        cameraPreview.setOnClickListener(this);
        camera_take.setOnClickListener(this);
        HideKeyboard(cameraPreview);
        // The preview is made visible 500 ms after setup rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraPreview.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {

        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.camera_surface) {
            cameraPreview.focus();
        } else if (v.getId() == R.id.camera_take) {
            takePhoto();
        }
    }

    private void takePhoto() {
        // A disabled preview delivers no clicks, so tap-to-focus is off while a capture is in
        // progress. The finally block turns it back on.
        cameraPreview.setEnabled(false);

        cameraPreview.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // Holds the preview on the captured frame. Decoding, cropping and writing then run
                // on the shared thread pool instead of the UI thread.
                camera.stopPreview();
                SPThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mOriginalBitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            WindowManager wm = getWindowManager();
                            DisplayMetrics dm = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(dm);
                            int width = mOriginalBitMap.getWidth();
                            int height = mOriginalBitMap.getHeight();
                            // A landscape bitmap is turned 90 degrees so the crop below always
                            // works on a portrait image. Width and height are read again after the
                            // turn.
                            if (width > height) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90); /*翻转90度*/
                                mOriginalBitMap = Bitmap.createBitmap(mOriginalBitMap, 0, 0, mOriginalBitMap.getWidth(), mOriginalBitMap.getHeight(), matrix, true);
                                width = mOriginalBitMap.getWidth();
                                height = mOriginalBitMap.getHeight();
                            }
                            // Crops a band that starts 7% in from the left and 27% down and is 30%
                            // of the height tall. For a 1080 by 1920 bitmap, x = 75, y = 518, w =
                            // 1080 − 135 = 945 and h = 576, so the band ends at 1020 and 1094
                            // pixels, inside the image.
                            int x = (int) (width * 0.07);
                            int y = (int) (height * 0.27);
                            int w = (int) (width - 1.8 * x);
                            int h = (int) (height * 0.3);
                            mCropBitmap = Bitmap.createBitmap(mOriginalBitMap, x, y, w, h);
                            File file = saveImage(mCropBitmap);
                            Intent intent = new Intent();
                            // The caller receives the saved JPEG's absolute path under the "path"
                            // extra, together with RESULT_OK.
                            intent.putExtra("path", file.getAbsolutePath());
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Whether or not the capture succeeded, the UI thread re-enables the
                            // preview and recycles whichever bitmaps were created.
                            runOnUiThread(new Runnable() {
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
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera preview whenever the activity is paused. onStop below makes the same
        // call again.
        if (cameraPreview != null) {
            cameraPreview.onStop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cameraPreview != null) {
            cameraPreview.onStop();
        }
    }

    /**
     * Hides the soft keyboard through the view's window token, but only when the input method
     * reports it is active.
     */
    private void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Cropped result, shared between the worker runnable and the UI-thread cleanup.
     */
    private Bitmap mCropBitmap;

    /**
     * Writes the bitmap as a quality-100 JPEG into a subdirectory of the app's private files
     * directory, named by the current time in milliseconds. Open and write errors are only
     * printed, and the File object is returned either way.
     */
    private File saveImage(Bitmap mCropBitmap) {
        File filesDir = new File(getFilesDir().getAbsolutePath(), "Boohee");
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        long l = System.currentTimeMillis();
        String name = l + ".jpeg";
        File file = new File(filesDir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            mCropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


}
