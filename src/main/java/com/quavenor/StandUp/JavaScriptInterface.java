/*
 * Exposes methods that script in the WebView page can call to reach the activity. GameShow hands
 * the page's string to GameStart on the UI thread, which then shows the ad bar. NoFlashAx closes
 * the ads and shows a dialog: No finishes the activity, while Yes opens a second dialog whose two
 * buttons each make the page run DownloadPlayer with a different download address.
 */
package com.quavenor.StandUp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.webkit.JavascriptInterface;

/**
 * @Description: js调用java的接口
 */

public class JavaScriptInterface
{
	private StandUpActivity CurrActivity = null;
	
	JavaScriptInterface(StandUpActivity act)
	{
		CurrActivity = act;
	}
	
	/**
	 * On newer platform versions, only methods carrying this annotation are reachable from page
	 * script.
	 */
	@JavascriptInterface
	public void GameShow(final String Path)
	{
		CurrActivity.runOnUiThread(new Runnable()
		{ // 网页的调用在后台线程上，广告窗口要在界面线程上打开
			public void run()
			{
				CurrActivity.GameStart(Path);
			}
		});
	}
	
	@JavascriptInterface
	public String GetShowNoFlashAxText()
	{
		// Returns the localized tip text, so the page can display it without holding its own copy.
		return CurrActivity.getResources().getString(R.string.NoFlashTip);
	}
	
	@JavascriptInterface
	public void NoFlashAx()	
	{
		CurrActivity.runOnUiThread(new Runnable()
		{ // 对话框要在界面线程上显示
			public void run()
			{
				final Resources appres=CurrActivity.getResources();
				// This close is permanent: Close sets Closed, so later Enable calls from onResume
				// no longer re-attach the banner.
				CurrActivity.DisAbleAdds();
				new AlertDialog.Builder(CurrActivity).setTitle(appres.getString(R.string.SetUpTip))
					.setMessage(appres.getString(R.string.SetUpInfo))
					.setNegativeButton(appres.getString(R.string.bt_N), new DialogInterface.OnClickListener()
					{ // “否”按钮的点击事件处理
						public void onClick(DialogInterface dialog, int which)
						{
							CurrActivity.finish();
						}
					})
					.setPositiveButton(appres.getString(R.string.bt_Y), new DialogInterface.OnClickListener()
					{ // “是”按钮的点击事件处理
						public void onClick(DialogInterface dialog,	int id)
						{
							new AlertDialog.Builder(CurrActivity).setTitle(appres.getString(R.string.VerSelect))
								.setMessage(appres.getString(R.string.VerSelectInfo))
								.setNegativeButton(appres.getString(R.string.Ver2), new DialogInterface.OnClickListener()
								{ 
									public void onClick(DialogInterface dialog, int which)
									{
										// Loading a javascript: URL makes the page run its own
										// DownloadPlayer function with the chosen address.
										CurrActivity.Player.loadUrl("javascript:DownloadPlayer('http://downloads.example/flashplayer')");
									}
								})
								.setPositiveButton(appres.getString(R.string.Ver1), new DialogInterface.OnClickListener()
								{ // Ver1按钮的点击事件处理
									public void onClick(DialogInterface dialog,	int id)
									{
										CurrActivity.Player.loadUrl("javascript:DownloadPlayer('http://fpdownload.macromedia.com/get/flashplayer/installers/archive/android/11.1.102.59/install_flash_player.apk')");
									}
								}).show();
						}
					}).show();
			}
		});
	}
}
