/*
 * Empty CCGameDialog subclass whose overrides do nothing; its protected constructor only forwards
 * caller to the base class.
 */
package com.vellavel.game.dialog;

import com.vellavel.game.layer.base.CCGameDialog;

import org.cocos2d.layers.CCLayer;

public class testDialog extends CCGameDialog {

	protected testDialog(CCLayer caller) {
		super(caller);
	}

	@Override
	protected void createSelf() {

	}

	@Override
	protected void recycleSelf() {

	}

	@Override
	protected void addTexturesToCache() {

	}

	@Override
	protected void sortChildren() {

	}

}
