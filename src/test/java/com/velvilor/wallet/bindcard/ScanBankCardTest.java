/*
 * Tests reading a card number from a photo, without a device camera. The PictureCamera shadow
 * answers takePicture with JPEG bytes kept in a static field. cardPhoto draws those bytes with
 * Java2D. scan sets the photo, opens binding, taps scan, fires the preview's surface callbacks by
 * hand and presses the shutter. The tests then check the recognised digit groups, the refusal of a
 * number that fails the card check, and the retry toast for a card with no number.
 */
package com.velvilor.wallet.bindcard;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.bindcard.activity.SPBindCardActivity;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.utils.SPCameraPreview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card number is read from a photo. Robolectric's camera stands in for the device's and
 * hands over a photo the test made; the gateway reads the number in it by OCR.
 */
@Config(shadows = ScanBankCardTest.PictureCamera.class)
public class ScanBankCardTest extends CardsTestCase {

    /** The device camera: takes the photo in front of it. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates shadow instances itself; scan sets it before the
         * shutter is tapped, and each scan overwrites it.
         */
        static byte[] sPicture;
        /**
         * Robolectric injects the Camera being shadowed, which is handed back to the picture
         * callback.
         */
        @RealObject
        private Camera camera;

        /**
         * Only the jpeg callback is called, at once and on the caller's thread, with the current
         * photo; shutter and raw are ignored.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(sPicture, camera);
        }
    }

    /** A portrait JPEG of a card with this number embossed where the scan frame is. */
    private static byte[] cardPhoto(String number) throws Exception {
        // Portrait 720 by 1280 canvas.
        BufferedImage image = new BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 720, 1280);
        g.setColor(new Color(0xE8EEF4));
        // The card is a light rounded rectangle spanning x 50 to 670 and y 340 to 730.
        g.fillRoundRect(50, 340, 620, 390, 30, 30);
        // The font comes from the test classpath; try-with-resources closes the stream once the
        // font is created.
        try (InputStream font = ScanBankCardTest.class.getClassLoader().getResourceAsStream("fonts/DroidSans.ttf")) {
            g.setFont(Font.createFont(Font.TRUETYPE_FONT, font).deriveFont(44f));
        }
        // Anti-aliased glyphs, the way printed digits look on a real photo.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        // The baseline at y 560 and the start at x 90 both lie inside the card's rectangle, so the
        // number sits on the card.
        g.drawString(number, 90, 560);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded as JPEG, the format the jpeg picture callback receives.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Opens binding, taps scan and points the camera at the card; returns the bind-card page. */
    private Activity scan(String printedNumber) throws Exception {
        // The member is real-named so the holder page skips name and ID, which the first test
        // asserts.
        member.trueName = TRUE_NAME;
        member.certNo = CERT_NO;
        // Camera permission is granted up front so tapping scan opens the camera rather than a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PictureCamera.sPicture = cardPhoto(printedNumber);
        BindCardParams params = new BindCardParams();
        params.setBindcardVerify("bindcard_no_verify");
        params.setBindCardScene("new_pay");
        params.setBizCode("DEFAULT_PAY");
        // The callback is ignored; these tests look only at the pages.
        SPWalletApi.startBindCard(hostActivity(), authInfo(), params, (state, message, data) -> {
        });
        Activity activity = Robolectric.buildActivity(SPBindCardActivity.class, nextStarted()).setup().get();
        waitWhileRunning(() -> shown(activity, R.id.wifipay_card_own));
        shownView(activity, R.id.wifipay_bindcard_card_id_scan).performClick();

        waitWhileRunning(() -> shown(activity, R.id.camera_surface));
        SPCameraPreview preview = shownView(activity, R.id.camera_surface);
        // Robolectric's fake surface holder does not report creation on its own, so each
        // registered callback gets surfaceCreated by hand, letting the preview start the camera.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The shutter leads to Camera.takePicture, which the shadow answers with sPicture.
        shownView(activity, R.id.camera_take).performClick();
        return activity;
    }

    @Test
    public void cardNumberIsReadFromThePhoto() throws Exception {
        // Printed in four groups of four digits separated by spaces.
        Activity activity = scan("6225 8801 2345 6783");
        waitWhileRunning(() -> shown(activity, R.id.ll_cardNum_container));
        LinearLayout groups = shownView(activity, R.id.ll_cardNum_container);
        StringBuilder read = new StringBuilder();
        // Only EditText children are read, one per digit group; each is followed by a space and
        // the trailing one is trimmed, so four groups read back as "6225 8801 2345 6783".
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (groups.getChildAt(i) instanceof EditText) {
                read.append(((EditText) groups.getChildAt(i)).getText()).append(' ');
            }
        }
        assertEquals("6225 8801 2345 6783", read.toString().trim());

        shownView(activity, R.id.wifipay_confirm_btn_next).performClick();
        waitWhileRunning(() -> shown(activity, R.id.wifipay_bindcard_card_own_phone));
        // The member's name and ID number are known, so neither is asked for again.
        assertNull(shownView(activity, R.id.wifipay_bindcard_card_own_name));
        assertNull(shownView(activity, R.id.wifipay_bindcard_card_own_id));
    }

    @Test
    public void misreadNumberIsRefusedByTheCardCheck() throws Exception {
        // Differs from the readable number only in its last digit.
        Activity activity = scan("6225 8801 2345 6784");
        waitWhileRunning(() -> shown(activity, R.id.wifipay_confirm_btn_next));
        shownView(activity, R.id.wifipay_confirm_btn_next).performClick();
        waitWhileRunning(() -> alertMessage() != null);
        assertEquals("银行卡号有误，请核对后重新输入", alertMessage());
        // The flow did not advance to the holder page.
        assertNull(shownView(activity, R.id.wifipay_bindcard_card_own_phone));
    }

    @Test
    public void photoWithoutNumberAsksToShootAgain() throws Exception {
        // An empty string draws no digits, leaving a blank card.
        Activity activity = scan("");
        waitWhileRunning(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is passed as the message so a failure shows what was actually toasted.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("未能识别卡号"));
        // The camera stays open so the card can be shot again.
        assertTrue(shown(activity, R.id.camera_take));
    }
}
