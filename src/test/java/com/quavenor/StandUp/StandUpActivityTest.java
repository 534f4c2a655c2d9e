/*
 * Robolectric tests that drive StandUpActivity through its lifecycle and check its WebView setup,
 * the JsCall bridge, the separate ad bar window, its dialogs, its touch handling, its menu and its
 * keys. A fresh activity is built and resumed before each test. The helpers reach the bridge, find
 * the bar among WindowManager windows, check the latest dialog, and press its buttons. Tasks
 * posted to the main looper run only when a test idles or steps it, so each check follows an idle.
 * That lets a test see each stage of a posted sequence.
 */
package com.quavenor.StandUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StandUpActivityTest
{
	/**
	 * Kept so tests can later drive pause, resume, stop and destroy on the same activity that act
	 * refers to.
	 */
	private ActivityController<StandUpActivity> app;
	private StandUpActivity act;

	@Before
	public void start()
	{
		// setup() runs create, start, postCreate, resume and visible in turn.
		app = Robolectric.buildActivity(StandUpActivity.class).setup();
		act = app.get();
	}

	private JavaScriptInterface page()
	{
		// Returns the object the activity registered on the WebView under the name JsCall, or null
		// if it registered none.
		return (JavaScriptInterface) shadowOf(act.Player).getJavascriptInterface("JsCall");
	}

	private void idle(long ms)
	{
		// Advances the main looper clock by ms and runs every task due by then; idle(0) runs only
		// tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// the ad bar as the WindowManager shows it, or null
	private AdFrm bar()
	{
		// The bar is looked for among every window view, not in the activity layout, so it is
		// added through the WindowManager.
		for (View view : WindowManagerGlobal.getInstance().getWindowViews())
		{
			if (view instanceof AdFrm)
				return (AdFrm) view;
		}
		return null;
	}

	private void assertBarSize(int width, int height)
	{
		// bar() must not be null here, or this throws NullPointerException.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar().getLayoutParams();
		assertEquals(width, params.width);
		assertEquals(height, params.height);
	}

	private AlertDialog dialog(String title, String message)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	// calls the bridge as the WebView does, on a thread of its own
	private void fromPage(Runnable call) throws Exception
	{
		// A one-element array lets the lambda hand an exception back, since a lambda cannot assign
		// a captured local.
		final Throwable[] thrown = new Throwable[1];
		Thread bridge = new Thread(() ->
		{
			try
			{
				call.run();
			}
			catch (Throwable e)
			{
				thrown[0] = e;
			}
		});
		bridge.start();
		// join makes the test wait for the call, then rethrows any failure as an AssertionError
		// with the bridge's exception as cause.
		bridge.join();
		if (thrown[0] != null)
			throw new AssertionError(thrown[0]);
	}

	private void click(AlertDialog dialog, int which, String text)
	{
		// Checks the label first, so clicking the wrong button fails the test; idle(0) then runs
		// whatever the click posted.
		assertEquals(text, dialog.getButton(which).getText().toString());
		dialog.getButton(which).performClick();
		idle(0);
	}

	@Test
	public void launchShowsPlayerWithBridgeAndPage() throws Exception
	{
		WebView player = act.Player;
		assertEquals(player, ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(player.getSettings().getJavaScriptEnabled());
		assertTrue(player.getSettings().getAllowFileAccess());
		assertFalse(player.getSettings().supportZoom());
		assertFalse(player.isHorizontalScrollBarEnabled() || player.isVerticalScrollBarEnabled());
		assertEquals(0xFFFFFFFF, shadowOf(player).getBackgroundColor());
		assertNotNull(page());
		// getDeclaredMethods also lists private methods, so every method of the bridge class must
		// carry the annotation.
		for (Method method : JavaScriptInterface.class.getDeclaredMethods())
			assertNotNull(method.getName(), method.getAnnotation(JavascriptInterface.class));
		assertNotNull(shadowOf(player).getOnTouchListener());
		assertEquals("file:///android_asset/play.htm", shadowOf(player).getLastLoadedUrl());
		try (InputStream in = act.getAssets().open("play.htm"))
		{
			// play.htm must define DownloadPlayer, which the no-Flash tests call through
			// javascript: URLs.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("function DownloadPlayer(url)"));
		}
	}

	@Test
	public void gameStartOpensSmallBarThatGrowsWhenAdIsShown() throws Exception
	{
		fromPage(() -> page().GameShow("game.swf"));
		// runOneTask runs only the next queued task, so the bar is seen at 5 by 5 before a later
		// task grows it to 800 by 75.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("game.swf", act.flashvar);
		assertBarSize(5, 5);
		idle(0);
		assertBarSize(800, 75);
		idle(8000);
		assertEquals(1, bar().getChildCount());
	}

	@Test
	public void adShownWhilePausedComesBackOnResume()
	{
		page().GameShow("game.swf");
		// Set before idling, so the posted ad task finds the activity paused and no bar is added
		// until resume.
		act.isPause = true;
		idle(0);
		assertNull(bar());
		app.resume();
		idle(0);
		assertBarSize(800, 75);
	}

	@Test
	@Config(qualifiers = "land")
	public void closeButtonInLandscapeHidesBar()
	{
		page().GameShow("game.swf");
		idle(0);
		// With 0 plus 7800 ms elapsed the bar holds one child; after a further 400 ms (8200 in
		// all), child 1 is the close button.
		idle(7800);
		assertEquals(1, bar().getChildCount());
		idle(400);
		ImageButton close = (ImageButton) bar().getChildAt(1);
		// getCreatedFromResId checks which drawable resource the button's background came from.
		assertEquals(R.drawable.closeback, shadowOf(close.getBackground()).getCreatedFromResId());
		close.performClick();
		idle(0);
		assertNull(bar());
	}

	@Test
	public void noFlashTipText()
	{
		assertEquals("未安装Flash播放器，无法运行游戏", page().GetShowNoFlashAxText());
	}

	@Test
	public void noFlashOfferClosesBarAndDownloadsChosenVersion() throws Exception
	{
		page().GameShow("game.swf");
		idle(0);
		fromPage(() -> page().NoFlashAx());
		idle(0);
		assertNull(bar());
		click(dialog("未安装Flash播放器", "没有找到Flash播放器，是否安装？"), AlertDialog.BUTTON_POSITIVE, "是");
		AlertDialog versions = dialog("选择播放器版本", "请选择要下载的Flash播放器版本");
		// The same version dialog is clicked twice, and each choice loads a javascript: URL that
		// passes a download address to DownloadPlayer.
		click(versions, AlertDialog.BUTTON_POSITIVE, "11.1版本");
		assertEquals("javascript:DownloadPlayer('http://fpdownload.macromedia.com/get/flashplayer/installers/archive/android/11.1.102.59/install_flash_player.apk')",
				shadowOf(act.Player).getLastLoadedUrl());
		click(versions, AlertDialog.BUTTON_NEGATIVE, "其他版本");
		assertEquals("javascript:DownloadPlayer('http://downloads.example/flashplayer')", shadowOf(act.Player).getLastLoadedUrl());
		assertFalse(act.isFinishing());
	}

	@Test
	public void noFlashOfferRefusedFinishes()
	{
		page().NoFlashAx();
		click(dialog("未安装Flash播放器", "没有找到Flash播放器，是否安装？"), AlertDialog.BUTTON_NEGATIVE, "否");
		assertTrue(act.isFinishing());
	}

	@Test
	public void touchDownSendsTwoMovesAndIsNotConsumed()
	{
		// Wraps the activity's own listener to log each event and its return value, including
		// events the activity dispatches later by itself.
		final View.OnTouchListener listener = shadowOf(act.Player).getOnTouchListener();
		final List<String> seen = new ArrayList<>();
		act.Player.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean used = listener.onTouch(v, event);
				// Logged as action@x,y from downTime:consumed, where action 0 is ACTION_DOWN and
				// action 2 is ACTION_MOVE.
				seen.add(event.getAction() + "@" + event.getX() + "," + event.getY() + " from " + event.getDownTime() + ":" + used);
				return used;
			}
		});
		// Arguments are downTime 5, eventTime 5, action, x 100, y 50 and metaState 0.
		MotionEvent down = MotionEvent.obtain(5, 5, MotionEvent.ACTION_DOWN, 100, 50, 0);
		act.Player.dispatchTouchEvent(down);
		// as the framework does once an event is dispatched: recycles it and reuses it for the next
		down.recycle();
		// This UP may reuse the recycled object, so the later moves, still at 100,50 with down
		// time 5, show the activity keeps its own copies of those values.
		MotionEvent.obtain(7, 7, MotionEvent.ACTION_UP, 0, 0, 0);
		// At 9 ms only the down is logged. At 10 ms two moves follow, the first shifted by 18 on
		// both axes (100 to 118, 50 to 68) and the second back at 100,50. All three return false,
		// so the WebView still gets the touch.
		idle(9);
		assertEquals(1, seen.size());
		idle(1);
		assertEquals(List.of("0@100.0,50.0 from 5:false", "2@118.0,68.0 from 5:false", "2@100.0,50.0 from 5:false"), seen);
	}

	@Test
	public void optionsMenuGetPlayerPausesAndResumesPlayer()
	{
		RoboMenu menu = new RoboMenu(act);
		assertTrue(act.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		// The single menu item has id 2.
		MenuItem item = menu.findItem(2);
		assertEquals("获取播放器", item.getTitle().toString());
		assertFalse(shadowOf(act.Player).wasOnPauseCalled());
		assertTrue(act.onOptionsItemSelected(item));
		assertTrue(shadowOf(act.Player).wasOnPauseCalled());
	}

	@Test
	public void backKeyAsksToExit()
	{
		assertTrue(act.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		click(dialog("StandUp", "确定要退出游戏吗？"), AlertDialog.BUTTON_NEGATIVE, "否");
		assertTrue(shadowOf(act.Player).wasOnPauseCalled());
		assertFalse(act.isFinishing());
		// The second back press reopens the confirmation, and choosing the positive button
		// finishes the activity.
		act.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		click(dialog("StandUp", "确定要退出游戏吗？"), AlertDialog.BUTTON_POSITIVE, "是");
		assertTrue(act.isFinishing());
	}

	@Test
	public void otherKeyGoesToDefaultHandling()
	{
		// Keys other than back return false, so the framework's default handling applies and no
		// dialog appears.
		assertFalse(act.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pauseHidesBarResumeShowsItDestroyEndsProcess()
	{
		page().GameShow("game.swf");
		idle(0);
		app.pause();
		idle(0);
		assertNull(bar());
		assertTrue(act.GetIsPause());
		assertTrue(shadowOf(act.Player).wasOnPauseCalled());
		app.resume();
		idle(0);
		assertBarSize(800, 75);
		assertFalse(act.GetIsPause());
		// ShadowProcess only records the kill, so wasKilled can check it without ending the test
		// run.
		app.pause().stop().destroy();
		idle(0);
		assertNull(bar());
		assertTrue(shadowOf(act.Player).wasClearCacheCalled() && shadowOf(act.Player).wasDestroyCalled());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
