/*
 * Collects an investor applicant's plan, philosophy and advantage text and two ID-card photos,
 * then moves on to BecomeInvestorAddCaseActivity. Photo input runs through activity results.
 * Tapping an image sets id_photo_type and opens the camera (request 4) or the gallery (request 5).
 * Either path leads to the crop screen (request 9), and saveCropPhoto then hands the file to
 * upLoadImage. The server's returned file id is kept per side, so a later upload for that side
 * sends the existing id. Text and photo state are read from, and written back to, static fields of
 * BecomeInvestorActivity, which act as shared storage across the application screens.
 */
package com.dream.makerspace.personal;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseInsideActivity;
import com.dream.makerspace.bean.Area;
import com.dream.makerspace.db.DBhelper;
import com.dream.makerspace.interf.CascadingMenuViewOnSelectListener;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.Constants;
import com.dream.makerspace.utils.PhotoUtil;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.UpLoadImg;
import com.dream.makerspace.views.CascadingMenuFragment;
import com.dream.makerspace.views.CascadingMenuPopWindow;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch handles every tappable view by its
 * id.
 */
public class BecomeInvestorUploadIDActivity extends BaseInsideActivity implements
		View.OnClickListener {
	// 描述：上传身份证信息
	/********** 获取界面控件实例 ************/
	private RelativeLayout rl_birthd,rl_lingyu,rl_investment_experience,rl_investment_city,rl_city,rl_user_head;
	private TextView tv_birthday,tv_lingyu,tv_investment_experience,tv_investment_city,tv_city;
	private TopBar mTopbar;
	private EditText et_investment_plan,et_investment_idea,et_investment_advantage;
	private EditText et_detail_address,et_email,et_introduction,et_nickname;
	private ImageView iv_add_id_1,iv_add_id_2;
	private Button bt_next;
	private EmptyLayout error_layout;
	/** 当前选择的身份证照片：1左侧，2右侧 **/
	private int id_photo_type = -1;
	private DisplayImageOptions options;
	private ProgressDialog progressDialog;

	Context mContext = this;
	String MyImagePath;
	/**
	 * Birthday parts cached from preferences; yearUser 0 means no birthday has been stored, and
	 * monthUser is kept 1-based (January is 1).
	 */
	public int yearUser, monthUser, dayUser;
    SharedPreferenceUtil mPreferenceUtil;
    private String userId;

	/**
	 * URLs of photos that BecomeInvestorActivity already holds, used only to display them when the
	 * screen opens.
	 */
	private String leftImgUrl,rightImgUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_investor_upload_id);
		prepareView();
		initTopBar();
		initEvent();
		
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
        userId = mPreferenceUtil.getId();
        yearUser = mPreferenceUtil.getUserYear();
        monthUser = mPreferenceUtil.getUserMonth();
        dayUser = mPreferenceUtil.getUserDay();
		
		// Shows the img_add stub while a remote photo loads and caches loaded images in memory and
		// on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_add)
		.cacheInMemory().cacheOnDisc().build();
		
		// Restores up to two previously uploaded photos from BecomeInvestorActivity.infos. With
		// count 0 both sides keep id "0"; with 1 only the left is filled; with 2 or more only
		// entries 0 and 1 are used. A negative count matches no branch and leaves the field
		// defaults.
		if (BecomeInvestorActivity.INVESTORSHENFENLISTCOUNT==0) {
			LEFTPICTUREID = "0";
			RIGHTPICTUREID = "0";
		} else if (BecomeInvestorActivity.INVESTORSHENFENLISTCOUNT==1) {
			LEFTPICTUREID = BecomeInvestorActivity.infos.get(0).getId();
			leftImgUrl = BecomeInvestorActivity.infos.get(0).getUrl();
			RIGHTPICTUREID = "0";
			ImageLoader.getInstance().displayImage(leftImgUrl, iv_add_id_1, options);
		} else if (BecomeInvestorActivity.INVESTORSHENFENLISTCOUNT==2) {
			LEFTPICTUREID = BecomeInvestorActivity.infos.get(0).getId();
			leftImgUrl = BecomeInvestorActivity.infos.get(0).getUrl();
			RIGHTPICTUREID = BecomeInvestorActivity.infos.get(1).getId();
			rightImgUrl = BecomeInvestorActivity.infos.get(1).getUrl();
			ImageLoader.getInstance().displayImage(leftImgUrl, iv_add_id_1, options);
			ImageLoader.getInstance().displayImage(rightImgUrl, iv_add_id_2, options);
		} else if (BecomeInvestorActivity.INVESTORSHENFENLISTCOUNT>2) {
			LEFTPICTUREID = BecomeInvestorActivity.infos.get(0).getId();
			leftImgUrl = BecomeInvestorActivity.infos.get(0).getUrl();
			RIGHTPICTUREID = BecomeInvestorActivity.infos.get(1).getId();
			rightImgUrl = BecomeInvestorActivity.infos.get(1).getUrl();
			ImageLoader.getInstance().displayImage(leftImgUrl, iv_add_id_1, options);
			ImageLoader.getInstance().displayImage(rightImgUrl, iv_add_id_2, options);
		}
		
		// Provinces are loaded once here and handed to the cascading menu the first time
		// showPopMenu creates it.
		dBhelper = new DBhelper(this);
		provinceList = dBhelper.getProvince();
	}

	/**
	 * 设置TopBar
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("申请成为投资人");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				Intent intent = new Intent ();
				// Result code 213 is returned on both exits from this screen, the top bar's left
				// button and onBackPressed.
				setResult(213, intent);
				finish();
				
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BecomeCreaterActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterActivity");
	}

	/**
	 * 获取所需界面控件实例对象
	 * */
	private void prepareView() {
		et_investment_plan=(EditText) findViewById(R.id.et_investment_plan);
		et_investment_idea=(EditText) findViewById(R.id.et_investment_idea);
		et_investment_advantage=(EditText) findViewById(R.id.et_investment_advantage);
		
		iv_add_id_1=(ImageView) findViewById(R.id.iv_add_id_1);
		iv_add_id_2=(ImageView) findViewById(R.id.iv_add_id_2);
		bt_next=(Button) findViewById(R.id.bt_next);
		
		// Pre-fills the text fields from the shared static values, so text typed before leaving
		// with Next reappears when the screen is opened again.
		et_investment_plan.setText(BecomeInvestorActivity.INVESTORJIHUA);
		et_investment_idea.setText(BecomeInvestorActivity.INVESTORIDEA);
		et_investment_advantage.setText(BecomeInvestorActivity.INVESTORYOUSHI);
	}

	private void initEvent() {
		iv_add_id_1.setOnClickListener(this);
		iv_add_id_2.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Two switches run over the same requestCode: the first handles codes 3 and 211, and the
		// second handles the photo codes 4, 5 and 9. The sets do not overlap, so at most one case
		// acts.
		switch (requestCode) {
		case 3:
			if (resultCode == 3) {
				int sex = data.getIntExtra("sex", 1);
			}
			break;
		case 211:
			// When the next screen reports RESULT_OK, the result is passed on to this screen's
			// caller and this screen closes too. Result 212 closes it without setting a result.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent ();
				setResult(RESULT_OK, intent);
				finish();
			}
			if (requestCode == 211 && resultCode==212) {
				finish();
			}
			break;
		default:
			break;
		}

		switch (requestCode) {
		case 4:
			if (resultCode == RESULT_OK) {
				// The camera was told to write into Constants.mUploadPhotoPath, which onClick set
				// before launching it, so that file is what gets cropped. External storage must be
				// mounted.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				File mFile = new File(Constants.mUploadPhotoPath);

				//裁剪照片
				 startPhotoZoom(Uri.fromFile(mFile));
			} else {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			// A cancelled gallery pick returns null data, so the null check comes before
			// resultCode is read.
			if (data == null) {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (resultCode == RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					//裁剪照片
					 Uri uri = data.getData();
					 startPhotoZoom(uri);
				} else {
					Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 9:
			if (data == null) {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Crop results with data go to saveCropPhoto, which also performs the upload.
				saveCropPhoto(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @title 照片裁剪
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Requests a square crop of 200 by 200 pixels. Because return-data is true, the cropped
		// bitmap comes back in the result extras under "data" instead of being written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		
		// 设置裁剪框的宽高
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 9);
	}

	/**
	 * 获取裁剪后的照片，保存并上传
	 */
	private void saveCropPhoto(Intent data) {
		Bundle extras = data.getExtras();
		// 获取照片
		if (extras != null) {
			// The bitmap is rounded by PhotoUtil before the null check, so the check applies to
			// the rounded result.
			Bitmap bitmap = extras.getParcelable("data");
			// 处理后
			bitmap = PhotoUtil.toRoundCorner(bitmap, 15);
			if (bitmap != null) {
				// id_photo_type picks the preview that shows the new photo. Any value other than 1
				// or 2 updates no preview, and the upload task then sends nothing.
				if (this.id_photo_type == 1) {
					iv_add_id_1.setImageBitmap(bitmap);
					iv_add_id_1.setScaleType(ImageView.ScaleType.FIT_XY);
				}else if (this.id_photo_type == 2) {
					iv_add_id_2.setImageBitmap(bitmap);
					iv_add_id_2.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 30, stream);
				
				String path = Environment.getExternalStorageDirectory() + "/yeebee/";
				File dirname = new File(path);
				if (!dirname.isDirectory()) {
					dirname.mkdir();
				}
				
				// Names the saved PNG after the current time, appending year, month (made
				// 1-based), day, hour, minute and second without zero padding. For example, month
				// 1 day 12 and month 11 day 2 both contribute "112".
				Calendar myc = Calendar.getInstance();
				String dateYear = new StringBuilder().append(myc.get(Calendar.YEAR)).toString();
				String dateMonth = new StringBuilder().append(myc.get(Calendar.MONTH) + 1).toString();
				String mDay = new StringBuilder().append(myc.get(Calendar.DAY_OF_MONTH)).toString();
				String mHour = new StringBuilder().append(myc.get(Calendar.HOUR_OF_DAY)).toString();
				String mMinute = new StringBuilder().append(myc.get(Calendar.MINUTE)).toString();
				String mSecond = new StringBuilder().append(myc.get(Calendar.SECOND)).toString();
				String userName = dateYear + dateMonth + mDay + mHour + mMinute+ mSecond;
				
				MyImagePath = Environment.getExternalStorageDirectory()+"/yeebee/" + userName
						+ ".png";
				File myimage = new File(MyImagePath);
				try {
					// On an IOException the trace is printed and the upload is still attempted
					// with the same path.
					myimage.createNewFile();// 在指定路径创建一图片文件
					FileOutputStream fOut = new FileOutputStream(myimage);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 向后台传数据
				upLoadImage(mContext,MyImagePath);
			}
		} else {
			Toast.makeText(this, "获取裁剪照片错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 开启新线程上传身份证照片
	 */
	private void upLoadImage(final Context context,final String fileName){
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is indeterminate and cannot be cancelled by the user; onPostExecute
				// dismisses it.
				progressDialog = ProgressDialog.show(mContext, "", "正在上传图片...", true, false);
			}
			@Override
			protected String doInBackground(Void... params) {
				// Chooses the side's stored file id. Id "0" means no server file exists yet and is
				// sent with operation "1"; any other id is sent with operation "2". If
				// id_photo_type is neither 1 nor 2, null is returned.
				String userId = mPreferenceUtil.getId();
				String Url = null;
				if (id_photo_type == 1) {
					if ("0".equals(LEFTPICTUREID)) {
						OPERIDLEFT="1";
						Url = UpLoadImg.SocketMyPic(
								fileName, userId, LEFTPICTUREID, OPERIDLEFT, "U024_3");
					}else {
						OPERIDLEFT="2";
						Url = UpLoadImg.SocketMyPic(
								fileName, userId, LEFTPICTUREID, OPERIDLEFT, "U024_3");
					}
				}else if (id_photo_type == 2) {
					if ("0".equals(RIGHTPICTUREID)) {
						OPERIDRIGHT="1";
						Url = UpLoadImg.SocketMyPic(
								fileName, userId, RIGHTPICTUREID, OPERIDRIGHT, "U024_3");
					}else {
						OPERIDRIGHT="2";
						Url = UpLoadImg.SocketMyPic(
								fileName, userId, RIGHTPICTUREID, OPERIDRIGHT, "U024_3");
					}
				}
				return Url;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// A null or empty reply does nothing beyond closing the dialog. On Recode 1 the
				// returned INVESTORFILEID replaces the side's id, so the next upload for that side
				// goes out with operation "2".
				if (result != null && result.length() > 0) {
					try {
						JSONObject jData = new JSONObject(result);
						// 获取返回码，1成功
						int recode = jData.optInt("Recode");
						if(recode==1){
							if (id_photo_type == 1) {
								LEFTPICTUREID = jData.optString("INVESTORFILEID");
							}else if(id_photo_type == 2){
								RIGHTPICTUREID = jData.optString("INVESTORFILEID");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Message msg = new Message();
					if (result.equals("")) {
						msg.what = 0;
					} else {
						msg.what = 1;
						msg.obj = result;
					}
					mHandler.sendMessage(msg);
				}

			}
		};
		putAsyncTask(task);
	}
	
	// 接收Handler消息
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	/**照片OPERID**/
	private String LEFTPICTUREID = "0";
	/**
	 * Server file ids for the left and right photos. "0" means that side has nothing uploaded yet;
	 * onCreate and onPostExecute set them.
	 */
	private String RIGHTPICTUREID = "0";
	/**
	 * Operation codes last sent for each side, set to "1" or "2" in doInBackground.
	 */
	private String OPERIDLEFT = "1";
	private String OPERIDRIGHT = "1";
	
	private CascadingMenuFragment cascadingMenuFragment = null;

	/** *************用于显示城市级联 **************** */
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	private DBhelper dBhelper;  // sqlite 实例化
	ArrayList<Area> provinceList; // sqlite 返回数据集合

	/**
	 * Toggles the city menu. The first call builds the window, attaches the three level listeners
	 * and shows it. Later calls dismiss it if it is showing and show it again otherwise.
	 */
	private void showPopMenu() {
		if (cascadingMenuPopWindow == null) {
			cascadingMenuPopWindow = new CascadingMenuPopWindow(
					getApplicationContext(), provinceList);
			cascadingMenuPopWindow
					.setMenuViewOnFirstSelectListener(new NMCascadingMenuViewOnFirstSelectListener());
			cascadingMenuPopWindow
					.setMenuViewOnSecondSelectListener(new NMCascadingMenuViewOnSecondSelectListener());
			cascadingMenuPopWindow
					.setMenuViewOnThirdSelectListener(new NMCascadingMenuViewOnThirdSelectListener());

			// 控制手机上面的返回按钮事件
			cascadingMenuPopWindow.setBackgroundDrawable(new ColorDrawable(0));

			// The window is shown before setFocusable and setOutsideTouchable are called on this
			// first display.
			cascadingMenuPopWindow.showAtLocation(tv_city, Gravity.BOTTOM, 0, 0);
			cascadingMenuPopWindow.setFocusable(true);
			cascadingMenuPopWindow.setOutsideTouchable(true);
		} else if (cascadingMenuPopWindow != null
				&& cascadingMenuPopWindow.isShowing()) {
			cascadingMenuPopWindow.dismiss();
		} else {
			cascadingMenuPopWindow.setFocusable(true);
			cascadingMenuPopWindow.showAtLocation(tv_city, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Defaults kept until the first and second menu levels report a selection; the third level
	 * only clears cascadingMenuFragment.
	 */
	private String tempProvince = "北京市";
	private String tempCity = "北京市";
	private String tempCounty = "东城区";
	/**
	 * experienceId indexes experienceData, and that index is used as the preselected row in the
	 * experience dialog.
	 */
	private String[] experienceData={"1年以下","1-3年","3-5年","5-10年","10年以上"};
	private String[] stageData={"全职创业中","兼职创业中","计划创业中","关注创业中"};
	class NMCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			Toast.makeText(getApplicationContext(), "" + area.getName(),
					1000).show();
		}
	}

	class NMCascadingMenuViewOnFirstSelectListener implements
			CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			tempProvince = area.getName();
		}
	}

	class NMCascadingMenuViewOnSecondSelectListener implements
			CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			tempCity = area.getName();
		}
	}

	class NMCascadingMenuViewOnThirdSelectListener implements
			CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
		}
	}
	public String tempAddress;
	
	/**
	 * Starting experienceId at 0 preselects the first experience option the first time the dialog
	 * opens.
	 */
	public int sexId=1,experienceId=0,statusId=0;
	/**
	 * Static, so these values are shared by every instance of this activity and survive it being
	 * finished.
	 */
	public static String birthday,gender,stage,city,introduction,investment_experience,detailAddress;
	@Override
	public void onBackPressed() {
		Intent intent = new Intent ();
		setResult(213, intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_birthd:
			// The two date dialogs differ only in their starting date. Without a stored year the
			// dialog starts on today; otherwise it starts on the stored birthday, with the month
			// converted back to 0-based for DatePickerDialog.
			if (yearUser==0) {
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(mContext,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The chosen date is saved to preferences before the future-date
								// check, so a date the check rejects is still stored.
								yearUser = year;
								monthUser = monthOfYear + 1;
								dayUser = dayOfMonth;
								mPreferenceUtil.setUserYear(yearUser);
								mPreferenceUtil.setUserMonth(monthUser);
								mPreferenceUtil.setUserDay(dayUser);
								// Month and day are not zero-padded, but SimpleDateFormat parsing
								// of "yyyy-MM-dd" accepts single digits. The parsed value is
								// midnight of that day, so choosing today passes the after()
								// check.
								String birthday1 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

								SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );   
								try {
									Date dEndTime = sdf.parse( birthday1 );   
									Date curDate = new Date(System.currentTimeMillis());
									if(dEndTime.after(curDate)){
										Toast.makeText(mContext, "您的生日不能大于当前日期", Toast.LENGTH_SHORT).show();
									}else {
										birthday=birthday1;
										tv_birthday.setText(birthday);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH)).show();
			}else {
				new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Same handling as the dialog above, differing only in the initial date.
						yearUser = year;
						monthUser = monthOfYear + 1;
						dayUser = dayOfMonth;
						mPreferenceUtil.setUserYear(yearUser);
						mPreferenceUtil.setUserMonth(monthUser);
						mPreferenceUtil.setUserDay(dayUser);
						String birthday1 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

						SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );   
						try {
							Date dEndTime = sdf.parse( birthday1 );   
							Date curDate = new Date(System.currentTimeMillis());
							if(dEndTime.after(curDate)){
								Toast.makeText(mContext, "您的生日不能大于当前日期", Toast.LENGTH_SHORT).show();
							}else {
								birthday=birthday1;
								tv_birthday.setText(birthday);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, yearUser,monthUser-1,dayUser).show();
			}
			break;
		case R.id.rl_city:
			//展开城市
			showPopMenu();
			break;
		case R.id.bt_next:
			// Saves the three texts into the shared static fields before leaving, so the next
			// screen and BecomeInvestorTask read the current input.
			BecomeInvestorActivity.INVESTORJIHUA=et_investment_plan.getText().toString().trim();
			BecomeInvestorActivity.INVESTORIDEA=et_investment_idea.getText().toString().trim();
			BecomeInvestorActivity.INVESTORYOUSHI=et_investment_advantage.getText().toString().trim();
			Intent intent = new Intent ();
			intent.setClass(mContext, BecomeInvestorAddCaseActivity.class);
			// Request 211 lets onActivityResult close this screen once the next screen reports
			// success or 212.
			startActivityForResult(intent, 211);
			break;
		case R.id.rl_lingyu:
			Intent intent1 = new Intent ();
			// Opens BecomeCreaterGangWeiActivity with userClass 50 under request 201.
			intent1.putExtra("userClass", 50);
			intent1.setClass(mContext, BecomeCreaterGangWeiActivity.class);
			startActivityForResult(intent1, 201);
			break;
		case R.id.rl_investment_experience:
			new AlertDialog.Builder(mContext)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(experienceData, experienceId,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The selected text is stored both in the static field and on screen,
							// and its index is remembered for preselection.
							investment_experience = experienceData[which];
							tv_investment_experience.setText(investment_experience);
							experienceId=which;
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.rl_investment_city:
			Intent intent2 = new Intent ();
			intent2.putExtra("userClass", 7);
			intent2.setClass(mContext, BecomeCreaterGangWeiActivity.class);
			startActivityForResult(intent2, 201);
			break;
		case R.id.iv_add_id_1:
			// The side is recorded before the dialog opens, because the later crop result uses
			// id_photo_type to choose its preview and server id.
			this.id_photo_type = 1;
			new AlertDialog.Builder(mContext).setTitle("上传身份证")
					.setItems(new String[] { "拍照上传", "上传手机中的照片" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									switch (which) {
									case 0:
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										File mFile = new File(
												"/sdcard/yeebee/Camera/");
										if (!mFile.exists()) {
											mFile.mkdirs();
										}
										// Each capture gets a fresh random file name, stored in
										// Constants.mUploadPhotoPath so that request 4 can read it
										// back. The empty file is created in advance, and a
										// creation failure is ignored.
										Constants.mUploadPhotoPath = "/sdcard/yeebee/Camera/"
												+ UUID.randomUUID()
														.toString();
										File mUploadPhotoFile = new File(
												Constants.mUploadPhotoPath);
										if (!mUploadPhotoFile.exists()) {
											try {
												mUploadPhotoFile
														.createNewFile();
											} catch (IOException e) {
											}
										}
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(mUploadPhotoFile));
										startActivityForResult(intent, 4);
										break;
									case 1:
										Intent intent2 = new Intent(
												Intent.ACTION_PICK, null);
										intent2.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										startActivityForResult(intent2, 5);
										break;
									default:
										break;
									}
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
			break;
		case R.id.iv_add_id_2:
			// Same flow as the left photo, but targets the right slot.
			this.id_photo_type = 2;
			new AlertDialog.Builder(mContext).setTitle("上传身份证")
					.setItems(new String[] { "拍照上传", "上传手机中的照片" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									switch (which) {
									case 0:
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										File mFile = new File(
												"/sdcard/yeebee/Camera/");
										if (!mFile.exists()) {
											mFile.mkdirs();
										}
										Constants.mUploadPhotoPath = "/sdcard/yeebee/Camera/"
												+ UUID.randomUUID()
														.toString();
										File mUploadPhotoFile = new File(
												Constants.mUploadPhotoPath);
										if (!mUploadPhotoFile.exists()) {
											try {
												mUploadPhotoFile
														.createNewFile();
											} catch (IOException e) {
											}
										}
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(mUploadPhotoFile));
										startActivityForResult(intent, 4);
										break;
									case 1:
										Intent intent2 = new Intent(
												Intent.ACTION_PICK, null);
										intent2.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										startActivityForResult(intent2, 5);
										break;
									default:
										break;
									}
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 提交投资人申请，Code=C125_2
	 */
	private class BecomeInvestorTask extends AsyncTask<Void, Void, String> {

		private boolean isDropDown;
		/**
		 * The flag is only stored on the task instance.
		 */
		public BecomeInvestorTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}
		@Override
		protected String doInBackground(Void... params) {
			// 封装本地的用户参数
			JSONObject json = new JSONObject();
			try {
				// 当前登录用户ID 变量
				json.put("INVESTORID", userId);
				//投资人名称 变量
				json.put("INVESTORNAME", BecomeInvestorActivity.INVESTORNAME);
				//邮箱 变量
				json.put("INVESTOREMAIL", BecomeInvestorActivity.INVESTOREMAIL);
				//职务 变量
				json.put("INVESTORJINGLI", BecomeInvestorActivity.INVESTORJINGLINAME);
				//组织ID 变量
				json.put("INVESTORORGID", BecomeInvestorActivity.INVESTORORGID);
				//组织名 变量
				json.put("INVESTORORGNAME", BecomeInvestorActivity.INVESTORORGNAME);
				//省ID 变量
				json.put("INVESTORPROVINCE", BecomeInvestorActivity.INVESTORPROVINCE);
				//市ID 变量
				json.put("INVESTORCITY", BecomeInvestorActivity.INVESTORCITY);
				//区县ID 变量
				json.put("INVESTORCOUNTRY", BecomeInvestorActivity.INVESTORCOUNTRY);
				json.put("INVESTORLINGID", BecomeInvestorActivity.INVESTORLINGID);
				//投资城市 变量
				json.put("INVESTORTOUCITYID", BecomeInvestorActivity.INVESTORTOUCITYID);
				//个人简介 变量
				json.put("INVESTORDESC", BecomeInvestorActivity.INVESTORDESC);
				//投资期望-投资计划 变量
				json.put("INVESTORJIHUA", BecomeInvestorActivity.INVESTORJIHUA);
				//投资期望-投资理念 变量
				json.put("INVESTORLINIAN", BecomeInvestorActivity.INVESTORIDEA);
				//投资期望-投资优势 变量
				json.put("INVESTORYOUSHI", BecomeInvestorActivity.INVESTORYOUSHI);
				//联系人及联系方式-联系人 变量
				json.put("INVESTORYPEOPLE", BecomeInvestorActivity.INVESTORPEOPLE);
				//联系人及联系方式-电话 变量
				json.put("INVESTORYPPEOPLETEL", BecomeInvestorActivity.INVESTORTEL);
			} catch (JSONException e) {
				// A JSONException only prints its trace, and the request continues with whatever
				// keys were added before the failure.
				e.printStackTrace();
			}
			// 执行请求，得到返回结果
			String data_params = json.toString();
			String code_params = "C125_2";
			// Posts the JSON with operation code C125_2; the reply string goes unchanged to
			// onPostExecute.
			String myData = ConnectUtils.Post_Myparams(data_params,code_params);
			return myData;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Recode 1 opens BecomeInvestorAddCaseActivity with a plain startActivity, so no
			// result returns here. Recode 2 shows the server's Remsg. Any other code, or a null or
			// empty reply, shows a generic failure toast. Unparseable JSON only prints its trace.
			if (result != null && result.length() > 0) {
				try {
					JSONObject jData = new JSONObject(result);
					// 1.获取返回码，1成功
					int recode = jData.optInt("Recode");
					// 2.返回信息
					String remsg = jData.optString("Remsg");
					if (recode == 1) { //申请成功
						Intent intent = new Intent ();
						intent.setClass(mContext, BecomeInvestorAddCaseActivity.class);
						startActivity(intent);
					} else if (recode == 2) { //申请失败
						Toast.makeText(mContext, remsg, Toast.LENGTH_SHORT).show();
					} else { //其他原因
						Toast.makeText(mContext, "申请失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				Toast.makeText(mContext, "申请失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
