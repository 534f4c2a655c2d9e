/*
 * Forwards the ad view's callbacks to the owning AdFrm: a switched ad goes to AdShowed, and a
 * connection failure goes to DisConnect.
 */
package com.quavenor.StandUp;

import net.youmi.android.AdView;
import net.youmi.android.AdViewListener;

public class AdListener implements AdViewListener
{
	AdFrm InFrm=null;
	
	AdListener(AdFrm frm)
	{
		InFrm=frm;
	}
	
	public void onAdViewSwitchedAd(AdView view)
	{
		InFrm.AdShowed();
		//广告切换
	}
	public void onConnectFailed(AdView view)
	{
		InFrm.DisConnect();
		//广告链接失败
	}
}
