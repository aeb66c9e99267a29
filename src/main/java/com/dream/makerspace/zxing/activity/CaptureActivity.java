/*
 * Takes a photo with the system camera, decodes a QR code or barcode from the returned image with
 * zxing, and hands the decoded text to UIHelper.showActivity before closing. onCreate launches the
 * camera, and onActivityResult takes the bitmap from the result's "data" extra and runs decode. A
 * failed decode leaves the screen open with a toast, so the tv_capture button can take another
 * photo. A cancelled capture closes the screen.
 */
package com.dream.makerspace.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.UIHelper;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.views.TopBar.topbarClickListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：二维码/条码识别（zxing）。画面来自系统相机（拍照返回的图片），识别出的文字交给
 * UIHelper.showActivity：站内链接打开对应页面，其他链接用内置浏览器打开。
 */
public class CaptureActivity extends Activity {

	private static final int REQUEST_CAMERA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("扫一扫");
		topBar.setButtonVisable(0, true);
		topBar.setButtonVisable(1, false);
		topBar.setOnTopbarClickListener(new topbarClickListener() {
			@Override
			public void leftClick() {
				finish();
			}

			@Override
			public void rightClick() {
			}
		});
		findViewById(R.id.tv_capture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera();
			}
		});
		// The camera starts only on a fresh start, so a screen recreated from saved state does not
		// launch a second camera.
		if (savedInstanceState == null) {
			openCamera();
		}
	}

	private void openCamera() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		// A cancelled or failed capture ends the scan instead of offering a retry.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		// Any missing piece (no intent, no extras, no bitmap) ends as a null result and leads to
		// the retry toast below.
		Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		String result = bitmap == null ? null : decode(bitmap);
		if (result == null || result.length() == 0) {
			Toast.makeText(this, "未识别到二维码，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		handleDecode(result);
	}

	/** 识别成功：按链接打开页面 */
	private void handleDecode(String result) {
		new UIHelper();
		UIHelper.showActivity(this, result.trim());
		finish();
	}

	/** 识别图片中的二维码/条码，没有则返回 null */
	static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Copies the pixels as packed ARGB ints, one row of width values per line, which is the
		// layout RGBLuminanceSource reads.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER makes the reader spend more time searching the image; the character set tells
		// it how to read byte-mode text.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new MultiFormatReader().decode(image, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
