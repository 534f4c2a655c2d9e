/*
 * A plain stand-in for the youmi ad SDK (net.youmi.android), which can't be had here: not the SDK.
 * init only records that it was called, so that an AdView can tell a connection from a failure.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager
{
	static boolean Inited = false;

	public static void init(Context context, String appId, String appSecret, int interval, boolean testMode)
	{
		Inited = true;
	}
}
