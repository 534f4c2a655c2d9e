/*
 * Hosts a full-screen WebView that loads a local play page with JavaScript and plugins enabled,
 * exposes JavaScriptInterface to it and owns the AdFrm banner. The page calls GameStart through
 * the interface, and that call shows the ads. onPause and onResume detach and re-attach the banner
 * and pause or resume the WebView through reflection; AdFrm reads isPause so that it does not
 * attach while paused. Each touch-down is followed 10 ms later by two synthetic moves. Back asks
 * before quitting, and onDestroy closes the ads, tears down the WebView and kills the process.
 */
package com.quavenor.StandUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.youmi.android.AdManager;

public class StandUpActivity extends Activity
{
	public WebView Player=null;
	/**
	 * Copy of the last ACTION_DOWN event, kept so the delayed runnable can build move events from
	 * it after the original has been recycled.
	 */
	MotionEvent lastme=null;
	float LastMouseX=0;
	float LastMouseY=0;
	private AdFrm AdBar=null;
	/**
	 * Set in onPause and cleared in onResume; AdFrm.AdShowed reads it through GetIsPause.
	 */
	boolean isPause;
	/**
	 * Holds the string the page passed to GameStart.
	 */
	String flashvar;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Player=new WebView(this);
		setContentView(Player);
		// Created here so that DisAbleAdds, onResume, onPause and onDestroy always find AdBar
		// non-null.
		AdBar=new AdFrm(this);
		Player.getSettings().setJavaScriptEnabled(true);

		Player.getSettings().setPluginsEnabled(true);
		Player.getSettings().setAllowFileAccess(true);
		Player.getSettings().setBuiltInZoomControls(false);
		Player.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		Player.getSettings().setPluginState(WebSettings.PluginState.ON);
		Player.getSettings().setSupportZoom(false);
		Player.setHorizontalScrollBarEnabled(false);
		Player.setVerticalScrollBarEnabled(false);
		Player.setBackgroundColor(Color.WHITE);
		// Page script reaches the JavaScriptInterface methods through the global object JsCall.
		Player.addJavascriptInterface(new JavaScriptInterface(this), "JsCall");  
		
		//有米广告初始化
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 10, false);
		
		Player.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction()==MotionEvent.ACTION_DOWN)
				{
					lastme=MotionEvent.obtain(event);
					LastMouseX=event.getX();
					LastMouseY=event.getY();
					// Ten ms later, two moves are dispatched: first offset by 18 px on each axis,
					// then back at the press point. For example, a press at (100,40) yields moves
					// at (118,58) and then (100,40).
					new Handler().postDelayed(new Runnable()
					{//10毫秒后模拟一次移动
						@Override
						public void run()
						{
							MotionEvent ms=MotionEvent.obtain(lastme);
							ms.setAction(MotionEvent.ACTION_MOVE);
							ms.setLocation(LastMouseX+18, LastMouseY+18);
							Player.dispatchTouchEvent(ms);
							ms=MotionEvent.obtain(lastme);
							ms.setAction(MotionEvent.ACTION_MOVE);
							ms.setLocation(LastMouseX, LastMouseY);
							Player.dispatchTouchEvent(ms);
						}
					}, 10);
				}
					
				// Returning false lets the WebView handle the real event as usual.
				return false;
			}
		});

		Player.loadUrl("file:///android_asset/play.htm");
	}
	
	//判断是否暂停
	public boolean GetIsPause()
	{
			return isPause;
	}
	
	//点击取消广告
	public void DisAbleAdds()
	{
		AdBar.Close();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.GetPlayer));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 2:
			{
				// Menu item 2 and the exit dialog's No button both pause and then resume the
				// WebView.
				callHiddenWebViewMethod("onPause");
				callHiddenWebViewMethod("onResume");
				break;
			}
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void onDestroy()
	{
		// Ads are closed first, so the floating window is removed before the activity goes away.
		AdBar.Close();
		try
		{
			Player.stopLoading();
			Player.clearCache(true);
			Player.freeMemory();
			Player.destroy();
		}
		finally
		{
			super.onDestroy();
		}
		// The process is killed after super.onDestroy, so nothing in the app keeps running once
		// this activity is destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());	
	}
	
	//游戏初始化完毕
	public void GameStart(String flashva)
	{
		flashvar=flashva;
		AdBar.Show();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		final Resources res = getResources();
		boolean useBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			useBack = true;
			new AlertDialog.Builder(this)
					.setTitle(res.getString(R.string.app_name))
					.setMessage(res.getString(R.string.exitgame))
					.setNegativeButton(res.getString(R.string.bt_N),
							new DialogInterface.OnClickListener()
							{
								
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									callHiddenWebViewMethod("onPause");
									callHiddenWebViewMethod("onResume");
								}
							})
					.setPositiveButton(res.getString(R.string.bt_Y),
							new DialogInterface.OnClickListener()
							{
								
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							}).show();
		}

		// Back is consumed and shows the quit dialog; other keys fall through to the default
		// handling.
		return useBack || super.onKeyUp(keyCode, event);
	}

	/**
	 * Looks up a public no-argument WebView method by name and calls it on Player; any lookup or
	 * call failure is swallowed, so the call becomes a no-op.
	 */
	private void callHiddenWebViewMethod(String name)
	{
		if (this.Player != null)
		{
			try
			{
				Method method = WebView.class.getMethod(name);
				method.invoke(Player);
			}
			catch (NoSuchMethodException e)
			{		
			} catch (IllegalAccessException e) {		
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// A finishing activity skips these steps; the Close in onDestroy removes the banner
		// instead.
		if(!this.isFinishing())
		{
			AdBar.Disable();
			isPause=true;
			callHiddenWebViewMethod("onPause");
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// On the first resume this does nothing, since Show has not yet set up the window.
		AdBar.Enable();
		isPause=false;
		callHiddenWebViewMethod("onResume");
	}
}
