/*
 * Drives the QR scanner from the home tab's scan button and answers its camera request with
 * generated pictures. A picture holding a project link opens that project and closes the scanner.
 * A picture without a code leaves the scanner open until the camera is cancelled. openScanner must
 * run before takePicture, because takePicture answers the request the scanner has just started.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.dream.makerspace.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** Scan a QR code from the home page; the camera's picture is the test's answer to the camera intent. */
public class ScanTest extends AppTestBase {

	/**
	 * Renders qrText as a 240×240 black-on-white bitmap with ZXing's QRCodeWriter. A null qrText
	 * gives an all-white picture with no code in it.
	 */
	static Bitmap picture(String qrText) throws Exception {
		int size = 240;
		int[] pixels = new int[size * size];
		// The matrix is requested at exactly size×size, so every (x, y) the loops read lies inside
		// it.
		BitMatrix m = qrText == null ? null : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, size, size);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// The array is filled row by row. For example, pixel x=5, y=2 lands at index
				// 2*240+5 = 485.
				pixels[y * size + x] = m != null && m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}

	CaptureActivity openScanner() {
		MainActivity main = open(MainActivity.class);
		// The home page runs inside MainActivity's LocalActivityManager, so its current activity
		// is cast to HomeActivity to reach the scan button.
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		click(home, R.id.tv_scanning);
		return open(awaitStarted(CaptureActivity.class));
	}

	/** Answers the scanner's camera request with the picture (null: the camera was cancelled). */
	static void takePicture(CaptureActivity capture, Bitmap picture) {
		// Fails here unless the scanner's next request for a result is an image capture.
		ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The bitmap goes back in the "data" extra. A null picture is answered with
		// RESULT_CANCELED and no usable bitmap.
		shadowOf(capture).receiveResult(camera.intent, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				new Intent().putExtra("data", picture));
	}

	@Test
	public void scanningAQrCodeOpensItsLink() throws Exception {
		CaptureActivity capture = openScanner();
		takePicture(capture, picture("http://www.appsite.example/ProGramDetail.aspx?id=3"));
		// The expected id is the value of the id parameter in the encoded link.
		assertEquals("3", awaitStarted(ProjectDetailActivity.class).getStringExtra("id"));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void pictureWithoutCodeAsksAgainAndCancelCloses() throws Exception {
		CaptureActivity capture = openScanner();
		takePicture(capture, picture(null));
		assertEquals("未识别到二维码，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(capture.isFinishing());
		// tv_capture asks the camera again; that second request is the one cancelled next.
		click(capture, R.id.tv_capture);
		takePicture(capture, null);
		assertTrue(capture.isFinishing());
	}
}
