package com.velvilor.wallet.bindcard.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvilor.wallet.base.appertizers.SPLog;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览
 * <p>
 * Portrait preview of the back camera for taking bank-card and ID-card photos. The camera is
 * opened when the surface is ready (or on startPreview), and released by onStop or when the
 * surface goes away.
 */
@SuppressWarnings("deprecation")
public class SPCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "SPCameraPreview";
    /**
     * Longest side of the photo asked for; the callers crop and compress it afterwards.
     */
    private static final int MAX_PICTURE_SIDE = 1920;

    private Camera mCamera;
    private boolean mSurfaceReady;
    private boolean mPreviewing;
    private boolean mFlashOn;

    public SPCameraPreview(Context context) {
        super(context);
        init();
    }

    public SPCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        // Restart with the new surface size.
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            SPLog.w(TAG, e);
        }
        mPreviewing = false;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        onStop();
    }

    /**
     * Opens the camera if needed and starts the preview. Does nothing until the surface exists;
     * surfaceCreated calls it again then. A camera that cannot be opened (no permission, in use)
     * is only logged.
     */
    public void startPreview() {
        if (!mSurfaceReady || mPreviewing) {
            return;
        }
        try {
            if (mCamera == null) {
                mCamera = Camera.open();
                if (mCamera == null) {
                    SPLog.w(TAG, "No back camera");
                    return;
                }
                setupParameters(mCamera);
            }
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
            mPreviewing = true;
        } catch (IOException | RuntimeException e) {
            SPLog.w(TAG, e);
            releaseCamera();
        }
    }

    /**
     * Stops the preview and releases the camera (the flash goes off with it).
     */
    public void onStop() {
        releaseCamera();
    }

    /**
     * 对焦
     */
    public void focus() {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        try {
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    SPLog.d(TAG, "autoFocus: " + success);
                }
            });
        } catch (RuntimeException e) {
            SPLog.w(TAG, e);
        }
    }

    /**
     * 拍照; the JPEG goes to callback. Without a running preview nothing is taken.
     */
    public void takePhoto(Camera.PictureCallback callback) {
        if (mCamera == null || !mPreviewing) {
            SPLog.w(TAG, "takePhoto without preview");
            return;
        }
        try {
            mCamera.takePicture(null, null, callback);
            // The camera stops its preview for the capture; startPreview restarts it.
            mPreviewing = false;
        } catch (RuntimeException e) {
            SPLog.w(TAG, e);
        }
    }

    /**
     * 开关闪光灯
     *
     * @return true when the light is on afterwards
     */
    public boolean switchFlashLight() {
        if (mCamera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            String mode = mFlashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            if (flashModes == null || !flashModes.contains(mode)) {
                return mFlashOn;
            }
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
            mFlashOn = !mFlashOn;
        } catch (RuntimeException e) {
            SPLog.w(TAG, e);
        }
        return mFlashOn;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (RuntimeException e) {
                SPLog.w(TAG, e);
            }
            mCamera = null;
        }
        mPreviewing = false;
        mFlashOn = false;
    }

    private void setupParameters(Camera camera) {
        camera.setDisplayOrientation(getDisplayOrientation());
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            Camera.Size previewSize = pickSize(parameters.getSupportedPreviewSizes());
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            Camera.Size pictureSize = pickSize(parameters.getSupportedPictureSizes());
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            SPLog.w(TAG, e);
        }
    }

    /**
     * The largest size whose longer side is at most MAX_PICTURE_SIDE, else the smallest one.
     */
    private static Camera.Size pickSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            if (longSide <= MAX_PICTURE_SIDE && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    /**
     * Rotation that shows the back camera upright in the current display orientation.
     */
    private int getDisplayOrientation() {
        int degrees = 0;
        if (getContext() instanceof Activity) {
            int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(0, info);
        } catch (RuntimeException e) {
            return 90;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
