/*
 * A plain stand-in for the youmi ad SDK (net.youmi.android), which can't be had here: not the SDK.
 */
package net.youmi.android;

public interface AdViewListener
{
	void onAdViewSwitchedAd(AdView view);

	void onConnectFailed(AdView view);
}
