/*
 * Runs an animated evaluation of one project for the logged-in user. It fetches ten scored
 * categories from the server, lists their names and descriptions, then reveals them one at a time
 * while counting a score down from 100. onCreate reads the user id from preferences and the
 * program id from the intent, starts animations on eleven image views and launches GetResult.
 * GetResult's background step calls GetData, and its UI step parses the reply with ParseData into
 * the shared list field. Only when that list holds at least ten entries does it create mTimer,
 * whose thread posts numbered messages to startActionHandler on the main thread until that handler
 * cancels the timer.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterTestActivity extends Activity{
	
	private TopBar mTopbar;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId;
	/**
	 * Program id taken from the intent extra "ProgramID"; it must be set before GetResult runs
	 * because GetData reads it on the background thread.
	 */
	private String ProgramID;
	/**
	 * Filled from the reply's optional "totalNum" field by ParseData; nothing in this class reads
	 * it afterwards.
	 */
	private String totalNum;
	/**
	 * Parsed category rows, one map per category with keys typeId, typeName, typeDesc, score and
	 * isFull. It is written by onPostExecute and read by the handler, with row n-1 used for step
	 * n.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Working list built by ParseData; after a successful parse it is the same object as list.
	 */
	private List<Map<String, Object>> list_temp;
	private Context mContext;
	private ScrollView sv_test_list;
	private Animation animation;
	private Animation animation1;
	private Animation animation2;
	private Animation animation3;
	private Animation animation4;
	private Animation animation5;
	private Animation animation6;
	private Animation animation7;
	private Animation animation8;
	private Animation animation9;
	private Animation animation10;
	int height = 0;
	/**
	 * Flag of the row currently being shown: 0 selects the problem icon, and any other value
	 * selects the no_problem icon.
	 */
	private int isFull;
	private TextView tv_test_name;
	private TextView tv_test_title1;
	private TextView tv_test_title2;
	private TextView tv_test_title3;
	private TextView tv_test_title4;
	private TextView tv_test_title5;
	private TextView tv_test_title6;
	private TextView tv_test_title7;
	private TextView tv_test_title8;
	private TextView tv_test_title9;
	private TextView tv_test_title10;
	
	private TextView tv_test_content1;
	private TextView tv_test_content2;
	private TextView tv_test_content3;
	private TextView tv_test_content4;
	private TextView tv_test_content5;
	private TextView tv_test_content6;
	private TextView tv_test_content7;
	private TextView tv_test_content8;
	private TextView tv_test_content9;
	private TextView tv_test_content10;
	
	private TextView tv_test_score;
	private TextView tv_progress_num;
	/**
	 * Created only after a complete reply arrives, so it stays null when the reply is missing,
	 * malformed or has fewer than ten rows.
	 */
	private Timer mTimer;
	/**
	 * Running score that starts at 100 and drops by (10 - score) for each revealed category.
	 */
	private int currentScore = 100;
	private String projectName;
	
	private ImageView img; 
	private ImageView img1; 
	private ImageView img2; 
	private ImageView img3; 
	private ImageView img4; 
	private ImageView img5; 
	private ImageView img6; 
	private ImageView img7; 
	private ImageView img8; 
	private ImageView img9; 
	private ImageView img10; 
	
	/**
	 * Order matters here: the views must be bound before setAnim uses the image fields, and the
	 * animations must be loaded before they are attached.
	 */
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_test);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this,"userInfo");
		userId = mSharedPreferenceUtil.getId();
		prepareView();
		initTopBar();
		prepareAnim();
		    // The extras are read before GetResult is started so that GetData sees the program id.
		    Intent intent = getIntent();
			ProgramID = intent.getStringExtra("ProgramID");
			projectName = intent.getStringExtra("ProjectName");
			new GetResult().execute();
			// The animations are attached right after the request starts, so the images animate
			// while the server reply is pending; the handler later clears them one by one.
			setAnim();
	}
	
	/**
	 * The left button closes the screen, and rightClick does nothing, so button 1 is hidden.
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("项目评测");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			
			@Override
			public void rightClick() {
			}
			
			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);	
	}
	
	/**
	 * Builds the request body from the device IMEI, the program id and the user id, then posts it
	 * with a fixed request code through ConnectUtils. It returns the raw response string, and it
	 * runs off the main thread inside GetResult.
	 */
	public String GetData(){   
		JSONObject json=new JSONObject();    //定向客户端请求参数   
		   try {    		  
			   json.put("USERIMEI",MainActivity.PhoneIMEI); 
			   json.put("ProgramID", ProgramID);
			   json.put("USERID", userId);
		}catch (JSONException e) {
			e.printStackTrace();
		}  
		   String data_params=json.toString();   
		   String code_params="Y091";
		   String myData=ConnectUtils.Post_Myparams(data_params, code_params);    
		   return myData;   
	   }
	
	/**
	 * Turns the server reply into the category list. It returns null when the reply is null or not
	 * valid JSON, a filled list when Recode is 1, and an empty list for any other Recode.
	 */
	private List ParseData(String result) {
		// This local variable shadows the list field, so the field is only updated by the caller's
		// assignment.
		List<Map<String,Object>> list = null;
		if(result!=null){
			 JSONObject jData=null;
			try {
				jData = new JSONObject(result);
				
				// getInt throws when Recode is absent, which lands in the catch block and yields
				// null.
				int recode= jData.getInt("Recode");
				totalNum= jData.optString("totalNum");
							
				// list_temp is reset on every parse, so a second reply would not append to older
				// rows.
				list_temp = new ArrayList<Map<String,Object>>();
				if(recode==1){
				    JSONArray jsList = jData.getJSONArray("TypeList");			
					for(int i =0;i<jsList.length();i++){
						Map<String,Object> map = new HashMap<String,Object>();
						JSONObject jb = jsList.getJSONObject(i);
						map.put("typeId",jb.getInt("typeId"));
						map.put("typeName",jb.getString("typeName") );
						map.put("typeDesc",jb.getString("typeDesc"));
						map.put("score",jb.getString("score"));
						map.put("isFull",jb.getString("isFull"));
						list_temp.add(map);
				   }
					// A successful parse returns here, leaving the local variable unused.
					return list_temp;
				   }
				// This line is reached only when Recode is not 1, so the caller gets an empty list
				// and skips the timer.
				list = list_temp;
			} catch (JSONException e) {
				e.printStackTrace();
				   }			
		 }	
         return list;	
	}
	
	public void prepareView(){
		tv_test_name = (TextView) findViewById(R.id.tv_test_name);
		tv_test_title1 = (TextView) findViewById(R.id.tv_test_title1);
		tv_test_content1 = (TextView) findViewById(R.id.tv_test_content1);
		tv_test_title2 = (TextView) findViewById(R.id.tv_test_title2);
		tv_test_content2 = (TextView) findViewById(R.id.tv_test_content2);
		tv_test_title3 = (TextView) findViewById(R.id.tv_test_title3);
		tv_test_content3 = (TextView) findViewById(R.id.tv_test_content3);
		tv_test_title4 = (TextView) findViewById(R.id.tv_test_title4);
		tv_test_content4 = (TextView) findViewById(R.id.tv_test_content4);
		tv_test_title5 = (TextView) findViewById(R.id.tv_test_title5);
		tv_test_content5 = (TextView) findViewById(R.id.tv_test_content5);
		tv_test_title6 = (TextView) findViewById(R.id.tv_test_title6);
		tv_test_content6 = (TextView) findViewById(R.id.tv_test_content6);
		tv_test_title7 = (TextView) findViewById(R.id.tv_test_title7);
		tv_test_content7 = (TextView) findViewById(R.id.tv_test_content7);
		tv_test_title8 = (TextView) findViewById(R.id.tv_test_title8);
		tv_test_content8 = (TextView) findViewById(R.id.tv_test_content8);
		tv_test_title9 = (TextView) findViewById(R.id.tv_test_title9);
		tv_test_content9 = (TextView) findViewById(R.id.tv_test_content9);
		tv_test_title10 = (TextView) findViewById(R.id.tv_test_title10);
		tv_test_content10 = (TextView) findViewById(R.id.tv_test_content10);
		
		img = (ImageView) findViewById(R.id.iv_test_img);
		img1 = (ImageView) findViewById(R.id.iv_test_image1);
		img2 = (ImageView) findViewById(R.id.iv_test_image2);
		img3 = (ImageView) findViewById(R.id.iv_test_image3);
		img4 = (ImageView) findViewById(R.id.iv_test_image4);
		img5 = (ImageView) findViewById(R.id.iv_test_image5);
		img6 = (ImageView) findViewById(R.id.iv_test_image6);
		img7 = (ImageView) findViewById(R.id.iv_test_image7);
		img8 = (ImageView) findViewById(R.id.iv_test_image8);
		img9 = (ImageView) findViewById(R.id.iv_test_image9);
		img10 = (ImageView) findViewById(R.id.iv_test_image10);		
		
		sv_test_list = (ScrollView) findViewById(R.id.sv_test_list);
		tv_test_score = (TextView) findViewById(R.id.tv_test_score);
		tv_progress_num = (TextView)findViewById(R.id.tv_test_progress_num);
		}
	
    /**
     * Loads one animation per image from R.anim.tip to tip10 and gives all of them a single shared
     * linear interpolator. This keeps their speed constant rather than easing in and out.
     */
    public void prepareAnim(){
    	animation = AnimationUtils.loadAnimation(this, R.anim.tip);
    	LinearInterpolator lin = new LinearInterpolator(); 
    	// Only the main image's animation has its duration forced to 2000 ms; the others keep the
    	// durations defined in their resources.
    	animation.setDuration(2000);
    	animation.setInterpolator(lin); 
    	animation1 = AnimationUtils.loadAnimation(this, R.anim.tip1); 
    	animation1.setInterpolator(lin); 
    	animation2 = AnimationUtils.loadAnimation(this, R.anim.tip2); 
    	animation2.setInterpolator(lin);
    	animation3 = AnimationUtils.loadAnimation(this, R.anim.tip3); 
    	animation3.setInterpolator(lin); 
    	animation4 = AnimationUtils.loadAnimation(this, R.anim.tip4); 
    	animation4.setInterpolator(lin); 
    	animation5 = AnimationUtils.loadAnimation(this, R.anim.tip5); 
    	animation5.setInterpolator(lin); 
    	animation6 = AnimationUtils.loadAnimation(this, R.anim.tip6); 
    	animation6.setInterpolator(lin); 
    	animation7 = AnimationUtils.loadAnimation(this, R.anim.tip7); 
    	animation7.setInterpolator(lin); 
    	animation8 = AnimationUtils.loadAnimation(this, R.anim.tip8); 
    	animation8.setInterpolator(lin); 
    	animation9 = AnimationUtils.loadAnimation(this, R.anim.tip9); 
    	animation9.setInterpolator(lin); 
    	animation10 = AnimationUtils.loadAnimation(this, R.anim.tip10); 
    	animation10.setInterpolator(lin); 
    	}
    

    
    /**
     * Each animation runs on its image until the matching handler step calls clearAnimation. The
     * main image img keeps animating until step 10.
     */
    public void setAnim(){
    	img.setAnimation(animation);
    	img1.setAnimation(animation1);
    	img2.setAnimation(animation2);
    	img3.setAnimation(animation3);
    	img4.setAnimation(animation4);
    	img5.setAnimation(animation5);
    	img6.setAnimation(animation6);
    	img7.setAnimation(animation7);
    	img8.setAnimation(animation8);
    	img9.setAnimation(animation9);
    	img10.setAnimation(animation10);
    	
    }
    
    /**
     * Step counter, incremented on the timer thread after each message is sent, so messages carry
     * 0, 1, 2 and so on in order.
     */
    private int i = 0;
    /**
     * Schedules the step task with a 1000 ms delay and a 3000 ms period. Message 0 therefore
     * arrives at about 1 s, message 10 at about 31 s, and message 11 at about 34 s, which stops
     * the timer.
     */
    private void setTimerTask() {
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				Message message = Message.obtain();
				// The message only carries the step number in what; the handler looks up the
				// matching row itself.
				message.what = i;
				i++ ;
				startActionHandler.sendMessage(message);
				
			}
			
			
			
		};
		//1000毫秒后开始，每3000毫秒推进一步
		mTimer.schedule(task, 1000, 3000);
	
	}
    
	/**
	 * Because it is created during field initialisation of the activity, this handler runs on the
	 * main thread, which lets it touch views that the timer thread cannot.
	 */
	private final Handler startActionHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			// Step 0 only shows the opening label before any category is revealed.
			case 0:	
				tv_progress_num.setText("项目信息完善度");
			break;
			// Steps 1 to 10 repeat one pattern: stop the spinner on imgN, show the problem or
			// no_problem icon from row N-1, subtract (10 - score) and set the label for the next
			// category. For example, a row with score "7" takes 3 points, so 100 becomes 97.
			case 1:					
				   img1.clearAnimation();
				   // parseInt needs the trimmed score string to be an integer. A score above 10
				   // makes the deduction negative and raises currentScore.
				   currentScore -=(10-Integer.parseInt(list.get(0).get("score").toString().trim()));
 				   tv_progress_num.setText("融资信息");		
				   isFull= Integer.parseInt(list.get(0).get("isFull").toString().trim());
				   if(isFull==0){
					   img1.setImageDrawable(getResources().getDrawable(R.drawable.problem));
				   }else{
					   img1.setImageDrawable(getResources().getDrawable(R.drawable.no_problem));
				   }
				   tv_test_score.setText(currentScore + "");
			       break;
			case 2:					
				  img2.clearAnimation();
				  isFull= Integer.parseInt(list.get(1).get("isFull").toString().trim());
				  if(isFull==0){
					  img2.setImageDrawable(getResources().getDrawable(R.drawable.problem));
				  }else{
					  img2.setImageDrawable(getResources().getDrawable(R.drawable.no_problem));
					  }
				  currentScore -=(10-Integer.parseInt(list.get(1).get("score").toString().trim()));
				  tv_test_score.setText(currentScore  + "");
				  tv_progress_num.setText("浏览量");
                  break;
			case 3:					
				  img3.clearAnimation();
				  isFull= Integer.parseInt(list.get(2).get("isFull").toString().trim());
				  if(isFull==0){
					  img3.setImageDrawable(getResources().getDrawable(R.drawable.problem));
				 }else{
					 img3.setImageDrawable(getResources().getDrawable(R.drawable.no_problem));
					 }
				  currentScore -= 10-  Integer.parseInt(list.get(2).get("score").toString().trim());
				  tv_test_score.setText(currentScore + "");
				  tv_progress_num.setText("项目发布者等级");
                  break;
			case 4:					
				img4.clearAnimation();
				  isFull= Integer.parseInt(list.get(3).get("isFull").toString().trim());
				  if(isFull==0){
				img4.setImageDrawable(getResources().getDrawable(R.drawable.problem));
					  }else{

						 img4.setImageDrawable(getResources().getDrawable(R.drawable.no_problem));
						}
				currentScore -=(10-Integer.parseInt(list.get(3).get("score").toString().trim()));
				tv_test_score.setText(currentScore + "");
				tv_progress_num.setText("项目关注量");
                break;
			case 5:					
				img5.clearAnimation();
				  isFull= Integer.parseInt(list.get(4).get("isFull").toString().trim());
				  if(isFull==0){
				img5.setImageDrawable(getResources().getDrawable(R.drawable.problem));
					  }else{
						img5.setImageDrawable(getResources().getDrawable(R.drawable.no_problem));
						}
				currentScore -= (10-Integer.parseInt(list.get(4).get("score").toString().trim()));
				tv_test_score.setText(currentScore + "");
				tv_progress_num.setText("项目组队邀请");
                break;
			case 6:					
				img6.clearAnimation();
				  isFull= Integer.parseInt(list.get(5).get("isFull").toString().trim());
				  if(isFull==0){
				img6.setImageDrawable(getResources().getDrawable(R.drawable.problem));
					  }else{
						img6.setImageDrawable(getResources().getDrawable(R.drawable.no_problem));
					}
				currentScore -=  (10-Integer.parseInt(list.get(5).get("score").toString().trim()));
				tv_test_score.setText(currentScore + "");
				tv_progress_num.setText("项目投资邀请");
               break;
			case 7:					
				img7.clearAnimation();
				  isFull= Integer.parseInt(list.get(6).get("isFull").toString().trim());
				  if(isFull==0){
				img7.setImageDrawable(getResources().getDrawable(R.drawable.problem));
					  }else{
						img7.setImageDrawable(getResources().getDrawable(R.drawable.no_problem));
						}
				currentScore -=(10-Integer.parseInt(list.get(6).get("score").toString().trim()));
				tv_test_score.setText(currentScore + "");
				tv_progress_num.setText("项目留言量");
               break;
			case 8:					
				img8.clearAnimation();
				  isFull= Integer.parseInt(list.get(7).get("isFull").toString().trim());
				  if(isFull==0){
				img8.setImageDrawable(getResources().getDrawable(R.drawable.problem));
					  }else{
						img8.setImageDrawable(getResources().getDrawable(R.drawable.no_problem));
						}
				currentScore -=  (10-Integer.parseInt(list.get(7).get("score").toString().trim()));
				tv_test_score.setText(currentScore + "");
				tv_progress_num.setText("项目团队人员完善");
                break;
			case 9:					
				img9.clearAnimation();
				  isFull= Integer.parseInt(list.get(8).get("isFull").toString().trim());
				  if(isFull==0){
				img9.setImageDrawable(getResources().getDrawable(R.drawable.problem));
					  }else{
						img9.setImageDrawable(getResources().getDrawable(R.drawable.no_problem));
						}
				currentScore -=(10-Integer.parseInt(list.get(8).get("score").toString().trim()));
				tv_test_score.setText(currentScore + "");
				tv_progress_num.setText("项目大记事");
                break;
			// Final category: if all ten rows scored 10 the total stays 100, and if all scored 0
			// it reaches 0.
			case 10:					
				img10.clearAnimation();
				// The main image's animation is stopped only here, once every category has been
				// shown.
				img.clearAnimation();
				  isFull= Integer.parseInt(list.get(9).get("isFull").toString().trim());
				  if(isFull==0){
				img10.setImageDrawable(getResources().getDrawable(R.drawable.problem));
					  }else{
						img10.setImageDrawable(getResources().getDrawable(R.drawable.no_problem));
						}
				currentScore -=(10-Integer.parseInt(list.get(9).get("score").toString().trim()));
				tv_test_score.setText(currentScore + "");
				tv_progress_num.setText("已完成");
                break;
			// The message after the last category stops the timer, so no further steps are posted.
			case 11:
				mTimer.cancel();
				break;
				
			}
		}
	};
		
	/**
	 * Runs the request off the main thread, then fills the screen on the main thread.
	 */
	public class GetResult extends AsyncTask<Void,Void,String>{
		
		@Override
		protected String doInBackground(Void... params) {
			return GetData();
		}
	
		@Override
	    protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The list field is assigned here, before the timer exists, so every handler step
			// finds the rows in place.
			list = ParseData(result);
			tv_test_name.setText(projectName);
			// The project name is always shown, but the titles and timer need all ten rows. A
			// short, empty or missing list leaves the rows unfilled and the images still
			// animating.
			if (list == null || list.size() < 10) {
				return;
			}
			tv_test_title1.setText(list.get(0).get("typeName").toString().trim());
			tv_test_title2.setText(list.get(1).get("typeName").toString().trim());
			tv_test_title3.setText(list.get(2).get("typeName").toString().trim());
			tv_test_title4.setText(list.get(3).get("typeName").toString().trim());
			tv_test_title5.setText(list.get(4).get("typeName").toString().trim());
			tv_test_title6.setText(list.get(5).get("typeName").toString().trim());
			tv_test_title7.setText(list.get(6).get("typeName").toString().trim());
			tv_test_title8.setText(list.get(7).get("typeName").toString().trim());
			tv_test_title9.setText(list.get(8).get("typeName").toString().trim());
			tv_test_title10.setText(list.get(9).get("typeName").toString().trim());
			
			tv_test_content1.setText(list.get(0).get("typeDesc").toString().trim());
			tv_test_content2.setText(list.get(1).get("typeDesc").toString().trim());
			tv_test_content3.setText(list.get(2).get("typeDesc").toString().trim());
			tv_test_content4.setText(list.get(3).get("typeDesc").toString().trim());
			tv_test_content5.setText(list.get(4).get("typeDesc").toString().trim());
			tv_test_content6.setText(list.get(5).get("typeDesc").toString().trim());
			tv_test_content7.setText(list.get(6).get("typeDesc").toString().trim());
			tv_test_content8.setText(list.get(7).get("typeDesc").toString().trim());
			tv_test_content9.setText(list.get(8).get("typeDesc").toString().trim());
			tv_test_content10.setText(list.get(9).get("typeDesc").toString().trim());
			// The timer is created just before it is scheduled because setTimerTask uses mTimer
			// directly.
			mTimer = new Timer();
 	        setTimerTask();
	}
	

}
}
