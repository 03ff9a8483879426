/*
 * Shows the about screen. It fills the body from about data that the controller's data receiver
 * reads from a file, builds the title and version line from string resources, and sizes the logo
 * area from the screen height. findViews must run before setTitleValues, because setTitleValues
 * writes into the views findViews looks up. The bottom button opens a check-upgrade dialog. The
 * controller's Uyghur flag decides both the back animation and the locale forced on configuration
 * changes.
 */
package com.fenletro.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fenletro.platform.net.GeneralDataReciver;
import com.fenletro.platform.pojo.About;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.widget.CheckUpgradeDilaog;
import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UTextView;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 
 * 关于页面
 *
 */
public class AboutAct extends BaseActGeneral {
	
	private Controller controller;
	private GeneralDataReciver dataReciver;
	
	private UTextView  content;
	private UTextView titleText;
	private UTextView versionName;
	
	private UButton bottomBtn;//检查更新
	
	private ImageButton backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.about);
		
		controller=Controller.getController(this);
		dataReciver=controller.getDataReciver();
		
		setNeedBackGesture(true);
		
		findViews();
		setTitleValues();
		
	}	
	
	private void findViews(){
		content=(UTextView)findViewById(R.id.content);
		titleText=(UTextView)findViewById(R.id.title_text);
		versionName=(UTextView)findViewById(R.id.content_version);
		
		bottomBtn=(UButton)findViewById(R.id.bottom_btn);
		backBtn=(ImageButton)findViewById(R.id.title_back_btn);
		
		bottomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CheckUpgradeDilaog dr=new CheckUpgradeDilaog(AboutAct.this);
				dr.show();
			}
		});	
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});	
		
	}
	
	private void setTitleValues(){
		// If no about data is stored, or it has no text, the content view keeps the text from the
		// layout.
		About about=dataReciver.getAboutTextFromFile();
		if(about!=null&&about.getAbout()!=null){
			content.setText(about.getAbout());
		}
		
		// The title resource carries a $ placeholder, which is simply dropped here.
		titleText.setText(getString(R.string.about_title_text).replace("$", ""));
		
		try {
			// The $ placeholder is replaced with this package's versionName. If the package lookup
			// or the string resource fails, the version view keeps its layout text.
			versionName.setText(getString(R.string.about_os_version).replace("$", getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			
		}catch (Resources.NotFoundException e) {
			
		}
		
		RelativeLayout logoArea=(RelativeLayout )findViewById(R.id.logo_area);
		ViewGroup.LayoutParams layoutParams=logoArea.getLayoutParams();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The height is written into the existing params object: half the display height, minus
		// the status bar, minus 60 pixels. For example, 1920 / 2 - 72 - 60 = 828; if the status
		// bar lookup fails, the 72 becomes 0.
		layoutParams.height=((int) (wm.getDefaultDisplay().getHeight()/2))-getStatusBarHeight()-60;
	}
	
	private int getStatusBarHeight(){
		// Reads the platform's internal status_bar_height dimension id by reflection and converts
		// it to pixels. Any failure in that chain leaves the result at 0.
		int statusBarHeight = 0;
		 try {
		    Class<?> c = Class.forName("com.android.internal.R$dimen");
		    Object obj = c.newInstance();
		    Field field = c.getField("status_bar_height");
		    int x = Integer.parseInt(field.get(obj).toString());
		    statusBarHeight = getResources().getDimensionPixelSize(x);
		  } catch (Exception e1) {
		  }
		 return statusBarHeight;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Events that the inherited gesture detector consumes never reach the views.
		return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(controller.isUyghurLanguage()){
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}else{
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			Configuration config = getResources().getConfiguration();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			if(controller==null){
				controller=Controller.getController(this);		
			}
			
			// The app's own language choice is reapplied on every configuration change, overriding
			// the locale in the new configuration.
			if(!controller.isUyghurLanguage()){
				config.locale =  Locale.CHINESE;
			}else{
				config.locale =new Locale("ug","Uyghur");
			}
			getResources().updateConfiguration(config, dm);
		} catch (Exception e) {
			
		}
		super.onConfigurationChanged(newConfig);
	}
}
