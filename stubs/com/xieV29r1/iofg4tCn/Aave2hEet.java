// Stand-in for the SDK's application base class (not available): a plain android.app.Application.
package com.xieV29r1.iofg4tCn;

import android.app.Application;

public class Aave2hEet extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
