/*
 * Application subclass whose onCreate only defers to its superclass.
 */
package com.vellavel.game.activity;

import com.xieV29r1.iofg4tCn.Aave2hEet;

public class GzApplication extends Aave2hEet{

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
