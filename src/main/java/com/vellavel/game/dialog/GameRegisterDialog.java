/*
 * Shows a fixed-size, non-cancelable dialog where the player types or randomly picks a nickname
 * and registers it with a server, then reports how it closed. onCreate builds an absolute layout
 * whose child positions come from a 395x272 design grid, scaled by sx and sy to a window sized
 * from DeviceManager.winSize_. Confirm validates the name, disables touch and hands a callback to
 * GameActivity that sends the register request, stores the returned server id and cancels the
 * dialog. Buttons set buttonTag before cancel(), which then disables touch and runs each non-null
 * callback given to setCancelCallBackSequence in array order.
 */
package com.vellavel.game.dialog;

import aj.dedg.gredfss.m4399.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.database.UserData;
import com.vellavel.game.database.UserTopBean;
import com.vellavel.game.database.dao.KeywordsDao;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.GameHttpHelper;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.NickNameDataJsonTool;

import java.util.regex.Pattern;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLSurfaceView;

public class GameRegisterDialog extends Dialog {

	/**
	 * Values stored in buttonTag so cancel callbacks can tell a successful register from a close;
	 * the tag stays 0 if cancel() runs before either button sets it.
	 */
	public final static int BTN_TAG_CONFIRM = 1;
	public final static int BTN_TAG_CLOSE = BTN_TAG_CONFIRM+1;
	
	private AbsoluteLayout layout;
	private EditText nameEt;
	private Button confirm,close,shaizi;
	
	private float sx,sy;
	private float newWidth,newHeight;
	
	/**
	 * Gate checked first by every button listener; registerLogical and recycleSelf turn it off.
	 */
	private boolean touchEnabled = true;
	private int buttonTag;
	
	public int getButtonTag() {
		return buttonTag;
	}

	public void setButtonTag(int buttonTag) {
		this.buttonTag = buttonTag;
	}

	private GameRegisterDialog( Context context ) {
		super(context, R.style.Dialog_Fullscreen1);//设置一个全屏的布局
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/**
	 * The constructor is private, so this is the only way to get a dialog; it builds a new
	 * instance on every call and keeps none.
	 */
	public static GameRegisterDialog sharedDialog( Context context ) {
		GameRegisterDialog dialog = new GameRegisterDialog(context);
		return dialog;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		// With cancel disabled, the back key cannot dismiss the dialog, so it closes only through
		// cancel() from the close button or a successful register.
		setCancelable(false);
		createSelf();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// The search key is consumed here so it never reaches the default dialog handling.
		if ( keyCode == KeyEvent.KEYCODE_SEARCH ) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		// The static flag is set on every call, even when the dialog is already showing and
		// super.show() is skipped.
		GLSurfaceView.noPause = true;
		if ( !isShowing() ) {
			super.show();
		}
	}

	public void cancel() {
		// The isShowing guard keeps a second cancel() from running the callback sequence again.
		if ( isShowing() ) {
			super.cancel();
			recycleSelf();
			onCancelCallBackSequence();
		}
	}

	public void createSelf() {
		// setParams must run before the set*Button and setNameEditText calls, because setViewPos
		// multiplies by sx and sy, which are still 0 until then and would give zero-sized views at
		// the origin.
		setLayout();
		setParams();
		setNameEditText();
		setConfirmButton();
		setCloseButton();
		setShaiziButton();
		
		addView(layout,nameEt);
		addView(layout,confirm);
		addView(layout,close);
		addView(layout,shaizi);
		
		setContentView(layout);
		updateWindow();
	}

	public void recycleSelf() {
		touchEnabled = false;
	}
	
	public void setParams() {
		float x = 0.8229167f;
		float y = 0.34f;
		// Example: a 960x640 winSize_ gives newWidth 790 and newHeight 218 (217.6 rounded), so sx
		// is 2.0 and sy is about 0.80.
		newWidth = Math.round(DeviceManager.winSize_.width*x);
		newHeight = Math.round(DeviceManager.winSize_.height*y);
		
		//相对于395x272的设计尺寸的缩放比例
		sx = newWidth/395f;
		sy = newHeight/272f;
	}

	public void updateWindow() {
		try {
			Window window = getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();

			CCGameLog.CCLOG("Test", "sx = "+sx);
			CCGameLog.CCLOG("Test", "sy = "+sy);
			// newWidth and newHeight are already whole numbers from setParams, so this rounding
			// changes nothing; exceptions from the window are only logged.
			wlp.width = Math.round(newWidth);
			wlp.height= Math.round(newHeight);

			window.setBackgroundDrawableResource(R.drawable.playname_bg);
			window.setAttributes(wlp);
		} catch ( Exception e ) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setLayout() {
		layout = new AbsoluteLayout(getContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	private void setNameEditText() {
		nameEt = new EditText(getContext());
		nameEt.setHint("请输入昵称");
		nameEt.setSingleLine(true);
		nameEt.setTextSize(18f);
		nameEt.setTypeface(Typeface.DEFAULT_BOLD);
		nameEt.setGravity(Gravity.LEFT);
		//设置输入长度
		InputFilter[] filters = {new InputFilter.LengthFilter(6)};
		nameEt.setFilters(filters);
		
		setViewPos(nameEt,22f, 112f, 280f, 68f);
	}
	
	private boolean isMathcesNickName() {
		String regex = "^[\u4e00-\u9fa5a-zA-Z0-9_]+$";
		String input = nameEt.getText().toString();
		return Pattern.matches(regex, input);
	}
	
	private boolean checkNickName() {
		boolean valid = false;
		// The keyword lookup runs only when the pattern matched, and a blocked word also clears
		// the field before the toast.
		if ( !isMathcesNickName() ) {
			String tip = "昵称可以由英文字母,中文,数字,下划线组成,长度不超过6个字符.!!!";
			CCUtil.notifyToast(tip);
		} else if ( KeywordsDao.dao()
				.checkWord(nameEt.getText().toString()) ) {
			nameEt.setText("");
			String tip = "不能注册此昵称";
			CCUtil.notifyToast(tip);
		} else {
			valid = true;
		}
		return valid;
	}
	
	private void setCloseButton() {
		close = new Button(getContext());
		close.setBackgroundResource(R.drawable.playname_fanhu);
		setViewPos(close,344f, 7f, 44f, 43f);
		close.setOnClickListener(
			new View.OnClickListener() {
				public void onClick( View v ) {
					if ( !isTouchEnabled() ) {return;}
					// Close shares the 1.5 s press window with confirm, so a close within that
					// time after a confirm press is ignored.
					if ( !isSafePressBtn() ) {return;}
					
					setButtonTag(BTN_TAG_CLOSE);
					cancel();
				}
			}
		);
	}
	
	private void setShaiziButton() {
		shaizi = new Button(getContext());
		shaizi.setBackgroundResource(R.drawable.playname_shaizi);
		setViewPos(shaizi,313f, 116f, 60f, 60f);
		shaizi.setOnClickListener(
			new View.OnClickListener() {
				public void onClick( View v ) {
					// The dice button checks only touchEnabled, not isSafePressBtn, so it can be
					// pressed repeatedly; if getRandomName throws, the field keeps its old text.
					if ( !isTouchEnabled() ) {return;}
					randomNameLogical();
				}
			}
		);
	}
	
	private void randomNameLogical() {
		try {
			NickNameDataJsonTool tool = NickNameDataJsonTool.getInstance();
			String randomName = tool.getRandomName();
			nameEt.setText(randomName);		
		} catch ( Exception e ) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setConfirmButton() {
		confirm = new Button(getContext());
		confirm.setBackgroundResource(R.drawable.playname_enter);
		setViewPos(confirm,136f, 211f, 117f, 46f);
		confirm.setOnClickListener(
			new View.OnClickListener() {
				public void onClick( View v ) {
					if ( !isTouchEnabled() ) {return;}
					if ( !isSafePressBtn() ) {return;}
					registerLogical();
				}
			}
		);
	}
	
	private void registerLogical() { 
		if ( checkNickName() ) {
			// Touch stays off while the register request is in flight; it is turned back on only
			// when the server returns -1 or the callback fails, and on success cancel() leaves it off.
			setTouchEnabled(false);
			GameActivity app = (GameActivity) CCDirector.theApp;
			app.activateCallBackToMsg(app.showProgressDialogWithCallBack());
			app.activateCallBackToThread(result4ServerCallBack(), 1000);
		}
	}
	
	/**
	 * Both outcomes and the exception path close the progress dialog. The nickname is read when
	 * the callback runs, not when confirm was pressed.
	 */
	private LogicalHandleCallBack result4ServerCallBack() {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				try {
					GameActivity app = (GameActivity) CCDirector.theApp;
					String nickName = nameEt.getText().toString();
					int serverId = GameHttpHelper.gHelper().doRegisterNickNameWithResponse(nickName);
					if (serverId == -1) {
						app.closeProgressDialog();
						String tip = "连接异常,请检查网络或重新连接.";
						CCUtil.notifyToast(tip);
						setTouchEnabled(true);
					} else {
						app.closeProgressDialog();
						UserData uData = UserData.sharedData();
						UserTopBean uTopBean = uData.getSelfTopBean();
						uTopBean.setServerId(serverId);
						uData.saveSelfTopBean();
						// The tag is set before cancel() because cancel immediately passes
						// getButtonTag() to the cancel callbacks.
						setButtonTag(BTN_TAG_CONFIRM);
						cancel();//取消
					}
				} catch ( Exception e ) {
					CCGameLog.printStackTrace(e);
					((GameActivity) CCDirector.theApp).closeProgressDialog();
					setTouchEnabled(true);
				}
			}
		};
	}
	
	private LogicalHandleCallBack[] cancelCallBackSequence;
	/**
	 * For each callback, updateHandle runs before updateHandleObject, which receives this dialog
	 * and the current button tag; a null array or null entries are skipped.
	 */
	public void onCancelCallBackSequence() {
		if (cancelCallBackSequence != null) {
			int len = cancelCallBackSequence.length;
			for ( int i = 0; i < len; i++ ) {
				LogicalHandleCallBack lglCallBack = cancelCallBackSequence[i];
				if (lglCallBack != null) {
					lglCallBack.updateHandle();
					lglCallBack.updateHandleObject(this,getButtonTag());
				}
			}
		}
	}
	public void setCancelCallBackSequence( LogicalHandleCallBack...sequence ) {
		cancelCallBackSequence = sequence;
	}
	
	public void addView( ViewGroup parent, View child ) {
		// Null arguments are ignored, and a child already inside parent is not added a second
		// time.
		if (parent == null || child == null ) { return; }
		if ( !parent.equals(child.getParent()) ) {
			parent.addView(child);
		}
	}
	
	private void setViewPos( View target,
			float uix,float uiy,float sizew,float sizeh ) {
		if (target == null) { return; }
		float converX,converY,converW,converH;
		converX = uix*sx;
		converY = uiy*sy;
		converW = sizew*sx;
		converH = sizeh*sy;
		// Design coordinates are scaled, then truncated by the int casts; with sx 2.0 and sy 0.80,
		// close at (344, 7, 44, 43) becomes x 688, y 5, width 88, height 34. Both layout params
		// and an immediate layout() call receive the same box.
		target.setLayoutParams(new AbsoluteLayout.
				LayoutParams((int)converW,(int)converH,(int)converX,(int)converY));
		target.layout((int)converX,(int)converY,(int)(converX+converW),(int)(converY+converH));
	}
	
	private Bitmap createBitmap( int id ) {
		Bitmap bitmap = null;
		try {
			// Returns null when decodeResource throws, after logging the exception.
			bitmap = BitmapFactory.decodeResource(getContext().getResources(), id);
		} catch ( Exception e ) {
			CCGameLog.printStackTrace(e);
		}
		return bitmap;
	}

	private long btnPressStartTime = 0;
	private float btnPressSafeTime = 1.5f;
	//防止按钮在短时间内被重复点击
	public boolean isSafePressBtn() {
		boolean safe = false;
		// 1.5 s becomes 1500 ms. The first press always passes because btnPressStartTime starts at
		// 0; after a press at time t, a press at t+1000 is rejected without moving the start time,
		// and one at t+1600 passes and restarts the window.
		long safeResponseTime_ = (long)(btnPressSafeTime*1000f);
		if ( ( System.currentTimeMillis() - btnPressStartTime ) >= safeResponseTime_ ) {
			safe = true;
			btnPressStartTime = System.currentTimeMillis();
		}
		return safe;
	}
	
}
