/*
 * A plain stand-in for the youmi ad SDK (net.youmi.android), which can't be had here: not the SDK.
 * It shows one placeholder ad and, once attached to a window, tells its listener that the ad is in,
 * or that the connection failed when AdManager.init was not called first.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	private AdViewListener Listener = null;

	public AdView(Context context)
	{
		super(context);
		setText("广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.parseColor("#1565C0"));
		setGravity(Gravity.CENTER);
		setMinWidth(320);
		setMinHeight(50);
	}

	public void setAdViewListener(AdViewListener listener)
	{
		Listener = listener;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (Listener == null)
					return;
				if (AdManager.Inited)
					Listener.onAdViewSwitchedAd(AdView.this);
				else
					Listener.onConnectFailed(AdView.this);
			}
		});
	}
}
