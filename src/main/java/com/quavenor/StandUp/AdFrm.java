/*
 * Hosts a banner ad view inside a horizontal layout that is placed as its own floating window
 * through the WindowManager rather than in the activity's view tree. Show creates the ad view,
 * adds the frame as a 5x5 window at the top-left and registers an AdListener. When the first ad
 * arrives, AdShowed re-adds the window at 800x75 and, in landscape, adds a close button 8 seconds
 * later. Closed gates Enable, Disable and AdShowed, while adshowed tracks whether the frame is
 * currently attached so that adds and removes are not repeated.
 */
package com.quavenor.StandUp;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.youmi.android.AdView;

/**
 * @Description: 广告类
 */

public class AdFrm extends LinearLayout
{
	StandUpActivity ParentActivity=null;
	ImageButton imagebt;
	//有米广告
	private AdView adView = null;
	
	// 用来处理显示广告条的类
	private WindowManager wm = null;
	/**
	 * Shared by Show, Enable and AdShowed; the size set in AdShowed stays in it, so later Enable
	 * calls re-add the frame at 800x75.
	 */
	private WindowManager.LayoutParams params = null;

	//广告是否开启
	boolean Closed=true;
	/**
	 * True while the frame is attached to the WindowManager; Enable, Disable and AdShowed check it
	 * before adding or removing.
	 */
	boolean adshowed=false;
	/**
	 * Counts switched-ad callbacks; only the first one resizes the window and schedules the close
	 * button.
	 */
	int AdShowedTimes=0;
	boolean IsLandScape=false;
	
	public AdFrm(StandUpActivity ParentAct)
	{
		super(ParentAct);
		ParentActivity=ParentAct;
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		// Orientation is read once, at construction; AdShowed uses it to decide whether to add the
		// close button.
		if (ParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			IsLandScape=true;
		else
			IsLandScape=false;
		
	}

	//隐藏广告条
	public void Disable()
	{
		
		// Does nothing before Show has run (wm and adView are still null) or after Close.
		if ((!Closed)&&(wm!=null)&&(adView!=null))
		{
			if (adshowed)
			{
				wm.removeView(this);
				adshowed=false;
			}
		}
	}
	
	//显示广告条
	public void Enable()
	{
		if ((!Closed)&&(wm!=null)&&(adView!=null))
		{
			if (!adshowed)
			{
				wm.addView(this, params);
				adshowed=true;
			}
		}
	}
	
	public void Close()
	{
		if (!Closed)
		{
			// Disable must run before Closed is set, because Disable does nothing once Closed is
			// true.
			Disable();
			Closed=true;
		}
	}
	
	//显示广告条
	public void Show()
	{
		adView = new AdView(ParentActivity);
		
		wm = (WindowManager) ParentActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// 创建布局参数用于显示广告条
		params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity=Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;
		params.format = PixelFormat.RGBA_8888;
		// 广告显示出来之前先用很小的尺寸
		params.width = 5;
		params.height = 5;
		
		// 使用WindowManager将广告添加到当前页面上
		wm.addView(this, params);
		
		// 导入有米广告SDK需要添加的代码
		adView.setAdViewListener(new AdListener(this));
		adshowed=true;
		// Closed becomes false only here, which is what lets Enable, Disable and AdShowed act.
		Closed=false;
		addView(adView,new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	//广告连接失败时调用
	public void DisConnect()
	{
	}
	
	//显示广告关闭按钮
	public void ShowClosebt()
	{
		imagebt=new ImageButton(ParentActivity);
		imagebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.closeback));
		imagebt.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view)
				{
					Disable();
				}
		
		});
		addView(imagebt,new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	//广告显示出来
	public void AdShowed()
	{
		if (!Closed)
		{
			AdShowedTimes++;
			if (AdShowedTimes==1)
			{
				// The window is resized by removing it and adding it again with the new params.
				if (adshowed)
				{
					wm.removeView(this);
					adshowed=false;
				}
				params.width = 800;
				params.height = 75;
				// While the activity is paused, the frame stays detached with the new size, and
				// the Enable in onResume attaches it later.
				if (!ParentActivity.GetIsPause())
				{
					wm.addView(this, params);
					adshowed=true;
				}
				// Only in landscape is a close button added, after 8000 ms; clicking it calls
				// Disable, which detaches the frame until the next Enable.
				if (IsLandScape)
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							ShowClosebt();
						}
					}, 8000);
			}
		}
	}
}
