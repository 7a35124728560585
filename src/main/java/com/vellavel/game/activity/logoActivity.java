/*
 * Splash screen: shows the splash layout, then after 2000 ms sets the SDK flags and initializes
 * the SDK. It opens GameActivity whether initialization succeeds or fails.
 */
package com.vellavel.game.activity;

import aj.dedg.gredfss.m4399.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.f2bt8BB9.h7cE03DH.Ik3AY41oj;
import com.f2bt8BB9.h7cE03DH.layout.IiYz1kYeN;

public class logoActivity extends Activity{
	private static logoActivity app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Ik3AY41oj.isSFPBDX(true);
				Ik3AY41oj.isZiYou(true);
				Ik3AY41oj.isDebug(false); //Debug开关
				Ik3AY41oj.SDKInit(logoActivity.this, true, new IiYz1kYeN()
						{
							
							@Override
							public void onSuccess() {
								Log.e("SDKInit", "onSuccess");
								goHome();
							}
							
							@Override
							public void onFailed() {
								Log.e("SDKInit", "onFailed");
								goHome();
							}
				});
			}
		}, 2000);

	}

	/**
	 * finish() removes the splash from the back stack, so pressing back in the game does not
	 * return here.
	 */
	private void goHome() {
		Intent intent = new Intent(logoActivity.this, GameActivity.class);
		startActivity(intent);
		finish();
	}
}
