/*
 * Runs the launch sequence. It handles an optional privacy prompt and a cap on how often the
 * splash appears, then shows a full-screen splash image and plays the configured splash ads one
 * after another. nextAd walks the ad list through the shared index mAdIndex. Each ad's load
 * failure, close or ten-second timeout calls nextAd again, until Config.getModuleAdInfo returns
 * null. tryWelcome then picks WelcomeActivity or AppListActivity, and both paths finish this
 * activity.
 */
package ad.activity;

import ad.Config;
import ad.Util;
import ad.def.AdInfo;
import ad.def.MobAdObserver;
import ad.def.MobRewardedVideoAdObserver;
import ad.impl.MobInterstitialAd;
import ad.impl.MobRewardedVideoAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";
	private static final String WELCOME_ACTIVITY = "ad.compat.activity.WelcomeActivity";
	private static final String NAME = "splash";
	/**
	 * Position of the next splash ad to request; nextAd raises it before any callback can run, so
	 * it also identifies the current ad.
	 */
	private int mAdIndex;
	public static final int REQUEST_FROM_PRIVACY = 1;
	private static final String CONFIG_WELCOME_SHOW_TIMES = "wel_times";
	/**
	 * Handler from Util.setTimeout for the current ad; the code calls removeMessages(0) on it to
	 * drop the pending skip.
	 */
	private Handler mTimeoutId;
	/**
	 * True while a timeout from an earlier nextAd may still be pending; it is false on the first
	 * call, when mTimeoutId is still null, and after onLoad has already cleared the timeout.
	 */
	private boolean mRemoveTimeoutId = false;
	
	/**
	 * Stretches splash.png from the SDK asset path over the whole screen; FIT_XY ignores the
	 * image's aspect ratio.
	 */
	private void initView() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout ll = new RelativeLayout(this);
		ImageView imageView = new ImageView(this);
		Util.setImageViewDrawableFromAsset(this, imageView, Config.getSdkFilePath("splash.png"));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ll.addView(imageView, lp);
		
		setContentView(ll, lp);
	}
	
	private void nextActivity() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), AppListActivity.class);
		startActivity(intent);		
		finish();
	}
	
	private void nextAd() {
		// Reads the ad at the current index, then advances it. The first call asks for index 0 and
		// leaves mAdIndex and adIndex at 1; if the timeout then fires, the next call makes
		// mAdIndex 2, so a late onLoad from the first ad sees 1 != 2 and does nothing.
		AdInfo adInfo =  Config.getModuleAdInfo(NAME, mAdIndex++);
		final int adIndex = mAdIndex; // callbacks of an ad skipped by the timeout are ignored
		if (mRemoveTimeoutId)
		    mTimeoutId.removeMessages(0);
		mRemoveTimeoutId = true;
		if (adInfo == null) {
			tryWelcome();
		}else{
			if (Util.DEBUG)Log.d(TAG, "显示第"+mAdIndex+"个广告.");
			// skip to the next ad if this one does not load in time
			mTimeoutId = Util.setTimeout(10000, new Runnable() {
				
				@Override
				public void run() {
					nextAd();	
				}
			});
			if (adInfo.type == AdInfo.INTERSTITIAL) {
				final MobInterstitialAd interstitialAd = new MobInterstitialAd(this, adInfo.platform, adInfo.platformAdName);
				interstitialAd.setObserver(new MobAdObserver() {
					@Override
					public void onFailedLoad(int reason) {
						if (adIndex != mAdIndex) return;
						nextAd();
					}
					
					@Override
					public void onLoad() {
						if (adIndex != mAdIndex) return;
					    // The skip is cancelled before showing, so a displayed ad is not replaced;
					    // clearing the flag keeps the nextAd from onClose from removing it a
					    // second time.
					    mTimeoutId.removeMessages(0);
					    mRemoveTimeoutId = false;
						interstitialAd.show();
					}
					
					@Override
					public void onClose() {
						if (adIndex != mAdIndex) return;
						nextAd();
					}
				});
				interstitialAd.load();
			}else if(adInfo.type == AdInfo.REWARDS) {					
				final MobRewardedVideoAd rewardedAd = new MobRewardedVideoAd(this, adInfo.platform, adInfo.platformAdName);
				rewardedAd.setObserver(new MobRewardedVideoAdObserver() {
					@Override
					public void onFailedLoad(int reason) {
						if (adIndex != mAdIndex) return;
						nextAd();
					}
					@Override
					public void onLoad() {
						if (adIndex != mAdIndex) return;
						mTimeoutId.removeMessages(0);
						mRemoveTimeoutId = false;
						rewardedAd.show();
					}
					
					@Override
					public void onClose() {
						if (adIndex != mAdIndex) return;
						nextAd();
					}
				});
				rewardedAd.load();
			}else {
				throw new IllegalArgumentException(adInfo.type);
			}
		}
	}
	
	private void tryWelcome() {
		try {
			JSONObject welcomeCfg = Config.getJSONObject("welcome");
			int maxTimes = welcomeCfg.optInt("maxShowTimes");
			// Shows the welcome page while debugging, when maxShowTimes is 0 or absent, or while
			// the stored count is below it. With a limit of 3, the first three passes show it and
			// the fourth goes to the app list. Any Throwable while reading the config or starting
			// the page also falls through to the app list.
			if (Util.DEBUG || maxTimes == 0 || Config.getLocalInt(CONFIG_WELCOME_SHOW_TIMES, 0) < maxTimes) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WelcomeActivity.class);
                startActivity(intent);

                Config.setLocalCfg(CONFIG_WELCOME_SHOW_TIMES, Config.getLocalInt(CONFIG_WELCOME_SHOW_TIMES, 0) + 1);
                finish();
                return;
            }
		}catch (Throwable e) {
			if (Util.DEBUG)Log.d(TAG, "无欢迎页.");
		}
		nextActivity();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult:"+requestCode+","+resultCode);
		if (requestCode == REQUEST_FROM_PRIVACY) {
			// Result code 1 means the privacy terms were accepted; storing privacy=1 keeps
			// onCreate from asking again, and any other result closes the splash.
			if (resultCode == 1) {
				Config.setLocalCfg("privacy", 1);
				initView();
				nextAd();
			}else {
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		Config.init(this);
		
		// Until privacy is accepted, the splash waits for PrivacyActivity's result instead of
		// starting ads.
		if (Config.getBoolean("show_privacy") && Config.getLocalInt("privacy", 0) == 0) {
			Intent intent = new Intent();
			intent.setClass(this, PrivacyActivity.class);
			startActivityForResult(intent, REQUEST_FROM_PRIVACY);
			return;
		}
		
		JSONObject object = Config.getJSONObject("splash");
		// A missing splash section or a maxShowTimes of 0 means no cap. With a cap of 2, the first
		// two launches show the splash and raise the stored count to 2, and the third goes
		// straight to the home activity.
		int maxShowTime = object == null ? 0 : object.optInt("maxShowTimes");
		if (maxShowTime > 0) {		
			String key = "splash.showTimes";
			int times = Config.getLocalInt(key, 0);
			if (times >= maxShowTime) {
				Intent intent = new Intent();
				try {
					Class<?> to = Class.forName(Config.getHomeActivity());
					intent.setClass(getApplicationContext(), to);
					finish();
					startActivity(intent);
					return;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			Config.setLocalCfg(key, times + 1);
		}
		initView();
		nextAd();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the ad sequence cannot be left early.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
