/*
 * Tests the real-name profile pages and the ID photo upload, with a Camera shadow installed for
 * the whole class through @Config. Profile tests sign in a member with a name and ID number, open
 * SPPersonalDataActivity, and drive the job picker, the expiry date dialog and the address field.
 * They then reopen the page to see what was saved. Upload tests take the front side with the
 * camera page, fed a generated JPEG through the shadow, and the back side from a gallery pick
 * served by the shadow content resolver. Each result is delivered to the upload page by hand, and
 * clicks on that page go through tap so its double-click guard lets them through.
 */
package com.velvilor.wallet.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bindcard.utils.SPCameraPreview;
import com.velvilor.wallet.framework.widget.SPEditTextView;
import com.velvilor.wallet.framework.widget.SPTwoTextView;
import com.velvilor.wallet.user.activity.realname.activity.SPGetIDCardActivity;
import com.velvilor.wallet.user.activity.realname.activity.SPPersonalDataActivity;
import com.velvilor.wallet.user.activity.realname.activity.SPSelectJobActivity;
import com.velvilor.wallet.user.activity.realname.activity.SPUploadIDCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name profile (view, edit), upload ID photos (camera, gallery). */
@Config(shadows = RealNameJobsTest.PhotoCamera.class)
public class RealNameJobsTest extends UserTestCase {

    /** The camera takes the picture the test put in front of it. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Holds the image the next takePicture hands over; it is set before the shutter is
         * clicked.
         */
        static byte[] sPicture;
        @RealObject
        private Camera mCamera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, at once and on the caller's thread, with sPicture;
            // the shutter and raw callbacks are ignored.
            jpeg.onPictureTaken(sPicture, mCamera);
        }
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        // Builds a white image with one blue block, JPEG-encoded. For 1000 x 2000 the block starts
        // at (100, 666) and is 500 x 500, since 2000 / 3 is truncated to 666.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLUE);
        g.fillRect(width / 10, height / 3, width / 2, height / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private void realName() {
        member.trueName = "张三";
        member.certNo = "110105199003071239";
        signIn();
    }

    private static String two(Activity page, int id) {
        // The SPTwoTextView text is trimmed before it is compared.
        return ((SPTwoTextView) page.findViewById(id)).getText().trim();
    }

    private SPPersonalDataActivity personalData() {
        SPPersonalDataActivity page = Robolectric.buildActivity(SPPersonalDataActivity.class,
                new Intent(app, SPPersonalDataActivity.class)).setup().get();
        // The profile arrives from the network, so the page counts as ready once the member's name
        // is shown.
        waitUntil(() -> "张三".equals(two(page, R.id.wifipay_personal_data_name)));
        return page;
    }

    @Test
    public void personalDataShowsAndSavesProfile() throws Exception {
        realName();
        SPPersonalDataActivity page = personalData();
        assertEquals("男", two(page, R.id.wifipay_personal_data_gender));
        // Only the first and last of the 18 ID characters are shown; the 16 between are masked.
        assertEquals("1****************9", two(page, R.id.wifipay_personal_data_card_own_id));
        assertEquals("未上传", two(page, R.id.wifipay_upload_card_status));

        page.findViewById(R.id.wifipay_personal_data_profession).performClick();
        Intent pick = nextStarted();
        SPSelectJobActivity jobs = Robolectric.buildActivity(SPSelectJobActivity.class, pick).setup().get();
        ListView list = (ListView) jobs.findViewById(R.id.wifipay_bank_manager_item);
        // The first job's text is kept so it can be compared after saving.
        String job = (String) list.getAdapter().getItem(0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.wifipay_personal_profession_releative).performClick();
        assertTrue(jobs.isFinishing());
        // The picker's own result code and intent are delivered to the profile page, as the system
        // would on return.
        shadowOf(page).receiveResult(pick, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());

        page.findViewById(R.id.wifipay_personal_data_except_time).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.wifipay_date_picker)).updateDate(2035, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SPEditTextView) page.findViewById(R.id.wifipay_personal_info_area)).setText("北京市朝阳区");

        // The title's right button saves, and a toast confirms the save.
        page.findViewById(R.id.tv_wifipay_home_title_right).performClick();
        waitUntil(() -> "保存成功".equals(lastToast()));

        // A fresh page instance must read the saved job, date and area back from the gateway.
        ActivityController<SPPersonalDataActivity> back = Robolectric.buildActivity(SPPersonalDataActivity.class,
                new Intent(app, SPPersonalDataActivity.class)).setup();
        SPPersonalDataActivity again = back.get();
        waitUntil(() -> job.equals(two(again, R.id.wifipay_personal_data_profession)));
        assertEquals("2035-05-01", two(again, R.id.wifipay_personal_data_except_time));
        assertEquals("北京市朝阳区", ((SPEditTextView) again.findViewById(R.id.wifipay_personal_info_area)).getText());

        // Another job picked stays picked when the page comes back and queries the profile again.
        again.findViewById(R.id.wifipay_personal_data_profession).performClick();
        Intent repick = nextStarted();
        // The profile page is paused and stopped while the picker is in front, then restarted and
        // started. The result arrives before resume, the order Android uses when an activity
        // returns with a result, so the profile query on resume runs after the new pick.
        back.pause().stop();
        SPSelectJobActivity jobsAgain = Robolectric.buildActivity(SPSelectJobActivity.class, repick).setup().get();
        ListView jobList = (ListView) jobsAgain.findViewById(R.id.wifipay_bank_manager_item);
        String otherJob = (String) jobList.getAdapter().getItem(1);
        jobList.getAdapter().getView(1, null, jobList).findViewById(R.id.wifipay_personal_profession_releative).performClick();
        back.restart().start();
        shadowOf(again).receiveResult(repick, shadowOf(jobsAgain).getResultCode(), shadowOf(jobsAgain).getResultIntent());
        back.resume();
        awaitNetworkIdle();
        assertEquals(otherJob, two(again, R.id.wifipay_personal_data_profession));
    }

    /** A user's tap: not within the half second (wall clock) the page takes for a double click. */
    private static void tap(View view) throws InterruptedException {
        // 510 ms is just over the 500 ms window, so consecutive taps are never taken for a double
        // click.
        Thread.sleep(510);
        view.performClick();
    }

    /** A view of the dialog showing last that has it. */
    private static View dialogView(int id) {
        // Dialogs are searched from the last one shown back to the first, skipping any that are no
        // longer showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /** Picks one side: the test's camera picture (front) or a gallery picture (back). */
    private void takeFront(SPUploadIDCardActivity page) throws Exception {
        tap(page.findViewById(R.id.add_idcard_front));
        dialogView(R.id.tv_take_picture).performClick();
        Intent capture = nextStarted();
        // The test builds the capture intent into the camera page itself.
        SPGetIDCardActivity camera = Robolectric.buildActivity(SPGetIDCardActivity.class, capture).setup().get();
        SPCameraPreview preview = (SPCameraPreview) camera.findViewById(R.id.camera_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake surface holder does not create a surface itself, so each registered callback is
        // told by hand that the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The front photo is 1000 x 2000, in portrait; the shadow hands it over when the take
        // button is clicked.
        PhotoCamera.sPicture = jpeg(1000, 2000);
        camera.findViewById(R.id.camera_take).performClick();
        waitUntil(camera::isFinishing);
        shadowOf(page).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    private void pickBack(SPUploadIDCardActivity page) throws Exception {
        tap(page.findViewById(R.id.add_idcard_behind));
        dialogView(R.id.tv_from_photo_album).performClick();
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The shadow content resolver serves the registered 800 x 500 JPEG for this Uri, and the
        // page gets the Uri as the RESULT_OK data of the pick.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg(800, 500)));
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void uploadIdPhotos() throws Exception {
        realName();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUploadIDCardActivity page = Robolectric.buildActivity(SPUploadIDCardActivity.class,
                new Intent(app, SPUploadIDCardActivity.class)).setup().get();
        takeFront(page);
        pickBack(page);
        tap(page.findViewById(R.id.wifipay_upload_btn_confirm));
        waitUntil(page::isFinishing);
        assertEquals(page.getString(R.string.wifipay_upload_success), lastToast());
        // A newly opened profile page shows the upload as its card status.
        assertEquals("已上传", two(personalData(), R.id.wifipay_upload_card_status));
    }

    @Test
    public void uploadNeedsBothSides() throws Exception {
        realName();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUploadIDCardActivity page = Robolectric.buildActivity(SPUploadIDCardActivity.class,
                new Intent(app, SPUploadIDCardActivity.class)).setup().get();
        tap(page.findViewById(R.id.wifipay_upload_btn_confirm));
        // Confirm checks the front first, then the back. Each missing side gives its own toast,
        // and the page stays open.
        assertEquals(page.getString(R.string.wifipay_no_select_front), lastToast());
        takeFront(page);
        tap(page.findViewById(R.id.wifipay_upload_btn_confirm));
        assertEquals(page.getString(R.string.wifipay_no_select_bg), lastToast());
        assertFalse(page.isFinishing());
    }
}
