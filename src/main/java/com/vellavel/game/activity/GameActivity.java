/*
 * Hosts the cocos2d game and routes its purchases, dialogs, exit, score upload and ranking
 * requests onto Android handlers. Initialization sets up the platform delegate, sound, database
 * and the SingleOperateCenter recharge listener, then creates three static handlers that other
 * code posts to for the payment, customer-service and exit screens. A purchase reads its product
 * index from ThirdSdkDelegate.jfID, looks up column, title and price in parallel arrays, and
 * reports the outcome through the BillingResultCallBack given to setDelegateCallBack. Score upload
 * and ranking refresh show a progress dialog through a message, run the network call on a worker
 * thread, and close the dialog before invoking the caller's callbacks.
 */
package com.vellavel.game.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import com.vellavel.game.activity.base.CCBaseActivity;
import com.vellavel.game.database.DBOperation;
import com.vellavel.game.database.dao.KeywordsDao;
import com.vellavel.game.dialog.CCPLacardDialog;
import com.vellavel.game.dialog.KefuDialog;
import com.vellavel.game.layer.CCMenuLayer;
import com.vellavel.game.sdk.platform.GamePlatFormDelegate;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.GameHttpHelper;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;
import com.f2bt8BB9.h7cE03DH.Ik3AY41oj;
import com.f2bt8BB9.h7cE03DH.layout.OvRAJ6jqX;
import com.f2bt8BB9.h7cE03DH.vo.CxTYC3g7Z;

import java.util.UUID;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLSurfaceView;
import org.json.JSONObject;

public class GameActivity extends CCBaseActivity {
	public static final String TOAST_PREFIX = "【DEMO】";  
    public static final String TAG = "4399SDK-GameActivity";  
  
    /**
     * Indexed by product id, the same index as name_Title and name_Price. Slots 0 and 1 are empty
     * strings, so the filled ids run from 2 to 10. An id outside 0..10 throws
     * ArrayIndexOutOfBoundsException in pay().
     */
    public static String[] pingbi = {"","","830","628","831","618","832","723","736","736","723"};
    /**
     * Copy of ThirdSdkDelegate.jfID, taken at the start of each pay() call.
     */
    public int jfID;
	/**
	 * Created in onGameInitialize and null until then. A message posted to payhandler runs pay(),
	 * to kefuPage runs kefu_Page(), and to exitPage runs exit_Page(). Message contents are
	 * ignored.
	 */
	public static Handler payhandler,kefuPage,exitPage;
	SingleOperateCenter mOpeCenter;
	ProgressDialog prgsDialog;
	
	/**
	 * Display titles per product index. pay() passes the same entry as both the charge title and
	 * the item name.
	 */
	String[] name_Title  ={"",""
			,"解锁英雄 【蝙蝠侠】","解锁英雄 【钢铁侠】","解锁英雄 【美队长】"
			,"购买【辅助线】","购买【复活继续游戏】","购买【礼包】","购买【包月礼包】","购买【畅玩礼包】","购买【礼包】"};
	String[] name_Item  ={"",""
			,"解锁英雄 【蝙蝠侠】","解锁英雄 【钢铁侠】","解锁英雄 【美国队长】"
			,"购买【辅助线】","购买【复活继续游戏】","购买【礼包】","购买【包月礼包】","购买【畅玩礼包】","购买【礼包】"};
	/**
	 * Price strings per product index, in the format the charge object expects ("0.01" is one fen,
	 * per the setter's comment). For example, index 7 yields "20".
	 */
	String[] name_Price  ={"",""
			,"2","4","10"
			,"2","2","20","2","2","20"};
	
	
	@Override   //初始化方法
	protected void onGameInitialize() {
		GamePlatFormDelegate.sharedDelegate().sdkInitialize(this);
		SoundManager.loadMusic(this);
		DBOperation.getInstance().createDatabases(this);
		KeywordsDao.dao();
		initSDK();
		payhandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				pay();

			}

		};
		kefuPage = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				kefu_Page();

			}

		};
		exitPage = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				exit_Page();
			}
		};
	
	}


	/**
	 * Builds the recharge configuration, then registers a listener. The listener forwards finished
	 * recharges to the billing callback and answers delivery checks with dueDeliverGoods itself.
	 */
	private void initSDK() {
        mOpeCenter = SingleOperateCenter.getInstance();  
  
        new OperateCenterConfig.Builder(this)  
                .setDebugEnabled(true)
                .setOrientation(1)  //横屏是0，竖屏是1
                .setSupportExcess(true) // Support excess recharge.  
                .setGameKey("YOUR_GAME_KEY")
                .setGameName("棍子英雄")
                .build();  
  
        SingleOperateCenter.SingleRechargeListener singleRechargeListener = 
        		new SingleOperateCenter.SingleRechargeListener() {  
            @Override  
            public void onRechargeFinished(boolean paySuccess, String msg) {

            	// CallBack is null until setDelegateCallBack runs, so a result arriving earlier
            	// throws NullPointerException here.
            	if(paySuccess){
            		CallBack.onBillingSuccess();
            	}else{
            		CallBack.onBillingFailed();
            	}
            	Log.d(TAG, "Pay: [" + paySuccess + ", " + msg + "]");

                showInToast(msg);  
            }  
  
            @Override  
            public synchronized boolean notifyDeliverGoods(boolean dueDeliverGoods, RechargeOrder order) {  
                if (dueDeliverGoods) {  
                    // The order status is right, the goods can be delivered.  
                    Log.d(TAG, "单机充值发放物品, [" + order + "]");  
                    return true;  
                } else {  
                    // Do not send the goods.  
                    Log.d(TAG, "单机充值查询到的订单状态不正常，建议不要发放物品");  
                    return false;  
                }  
            }  
        };  
  
        mOpeCenter.init(this, singleRechargeListener);  
    }  
  
    private void showInToast(String msg) {  
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();  
    }  
    /**
     * Set by setDelegateCallBack and shared by the recharge listener and pay().
     */
    ThirdSdkDelegate.BillingResultCallBack CallBack; 
    public void setDelegateCallBack(ThirdSdkDelegate.BillingResultCallBack cb) {  
    	CallBack = cb;
    }
    
	/**
	 * Builds a charge description from the arrays at the shared product index and tags it with a
	 * random 32-character hex string (a UUID with its dashes removed) as extra data. It then
	 * starts the charge with the pingbi column for that index. Cancel, success and failure map
	 * onto the three BillingResultCallBack methods, while confirm does nothing. Example: index 3
	 * gives title "解锁英雄 【钢铁侠】", price "4" and column "628".
	 */
	protected void pay()
	{
		jfID = ThirdSdkDelegate.jfID;
		String taskType = "0";
		String column_id = pingbi[jfID];
		String exdata = UUID.randomUUID().toString().replace("-", "");
		
		CxTYC3g7Z charginfo = new CxTYC3g7Z();
		charginfo.setTitle(name_Title[jfID]);         //在ui界面显示的充值标题
		charginfo.setGameName("棍子英雄");            //上传订单的名字
		charginfo.setItemName(name_Title[jfID]);      //上传订单显示的ItemName
		charginfo.setPrice(name_Price[jfID]);         //请填写数字，如：“0.01”为一分钱
		charginfo.setServiceText("4001234567");//客服电话
		
		Ik3AY41oj.getTask(charginfo, taskType, column_id, exdata,new OvRAJ6jqX(){

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCanceled() {
            	   CallBack.onBillingCancel();
            }

            @Override
            public void onSuccess() {
                	CallBack.onBillingSuccess();
            }

            @Override
            public void onFailed() {
            	CallBack.onBillingFailed();
            }});
    
	}
	
	/**
	 * Shows the customer-service dialog on the running game layer. Any exception is printed and
	 * swallowed.
	 */
	protected void kefu_Page()
	{
		try{
			CCGameLog.CCLOG("show kefu_Page");
			KefuDialog.ccDialog(CCUtil.sharedUtil().findRunningGameLayer()).show();

		}catch(Exception e)
		{
			System.out.println(e.toString());
		}
		
	}
	
	protected void exit_Page()
	{
		try{
			GamePlatFormDelegate.sharedDelegate().activateUpdate_GameExit(this);
			
		}catch(Exception e)
		{
			System.out.println(e.toString());
		}
	}
	
	/**
	 * The scene's only child is the menu layer. imageIndex is reset to 1 before that layer is
	 * built, and the scene is sized to the device window before the director starts it.
	 */
	@Override
	protected void runWithInContentScene() {
		CCPLacardDialog.imageIndex = 1;
		CCScene ccScene = CCScene.node();
		ccScene.addChild(CCMenuLayer.ccLayer());	
		DeviceManager.setCCViewWinSize(ccScene);
		
		CCDirector.sharedDirector().runWithScene(ccScene);		
	}
	
	@Override
	protected void onUserLeaveHint() {
		
		super.onUserLeaveHint();
	}

	/**
	 * Sound and director pausing sit inside the try, so a failure there is logged and the SDK's
	 * onPause still runs.
	 */
	@Override
	protected void onPause() {
		try {
			super.onPause();
			SoundManager.pauseSound();
			CCDirector.sharedDirector().onPause();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}

		Ik3AY41oj.onPause(this);
	}

	/**
	 * Sets noPause, and the GL view, if present, receives a focus-gained call. Failures are
	 * logged, and the SDK's onResume still runs afterwards.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			SoundManager.resumeSound();
			CCDirector.sharedDirector().onResume();
			GLSurfaceView.noPause = true;
			CCDirector director = CCDirector.sharedDirector();
			GLSurfaceView glsurfaceView = director.getOpenGLView();
			if(glsurfaceView != null){
				glsurfaceView.onWindowFocusChanged(true);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		Ik3AY41oj.onResume(this);
	
	}

	/**
	 * mOpeCenter is nulled after destroy, so any later use of it throws NullPointerException.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mOpeCenter.destroy();  
        mOpeCenter = null;  
	}
	
	/**
	 * Only the first back press (repeat count 0) opens the platform exit flow. For that press it
	 * returns false without calling super, so super.onKeyDown is skipped. Repeats and all other
	 * keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			GamePlatFormDelegate.sharedDelegate().activateUpdate_GameExit(this);
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Posts to exitPage only while GameConstant.B_GAME_ShowAuto is false. Exceptions, including
	 * one from a null exitPage before initialization, are logged.
	 */
	public void exitGameWithBack() {
		try {
			if( GameConstant.B_GAME_ShowAuto == false)
			{
				exitPage.sendEmptyMessage(0);
			}
		} catch ( Exception e ) {
			CCGameLog.printStackTrace( e );
		}
		
	}
	
	/**************************************
	 * 释放所有在game类中生成的静态对象
	 */
	public static void on2dxGameExit()
	{
		SoundManager.releaseAllMusic();
		DeviceManager.CC_ENGINE_END();
	}
	
	/**
	 * Releases music and ends the engine, then finishes the activity and kills its own process.
	 * Nothing after this call runs.
	 */
	@Override
	public void onGameExit() {
		on2dxGameExit();
		GameActivity.this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * Dispatches by msg.what and ignores unknown codes. For MSG_THREAD_HANDLE_CALLBACK the message
	 * is copied first, because the Looper recycles the original once dispatch returns; the copy is
	 * then handled on a new thread.
	 */
	@Override
	protected void handleMsgCall(Message msg) {
		switch ( msg.what ) {
			case GameConstant.MSG_WHAT_TOAST : {
				activateToast( msg );
				break;
			}
			case GameConstant.MSG_WHAT_EXIT : {
				GamePlatFormDelegate.sharedDelegate().activateUpdate_GameExit(this);
				break;
			}
			case GameConstant.MSG_WHAT_MORE : {
				GamePlatFormDelegate.sharedDelegate().activateUpdate_MoreGames();
				break;
			}
			case GameConstant.MSG_WHAT_ABOUT : {
				GamePlatFormDelegate.sharedDelegate().activateUpdate_GameAbout(this);
				break;
			}			
			case GameConstant.MSG_WHAT_HELP : {
				GamePlatFormDelegate.sharedDelegate().activateUpdate_GameHelp(this);
				break;
			}
			case GameConstant.MSG_WHAT_CALLBACK : {
				handleCallBackForMsg( msg );
				break;
			}
			case GameConstant.MSG_PLAY_SD_EFT : {
				playSoundEffect( msg );
				break;
			}
       case GameConstant.MSG_WHAT_RIGHTNOW_EXIT:{
				onGameExit();
				break;
			}
			case GameConstant.MSG_THREAD_HANDLE_CALLBACK : {
				final Message callBackMsg = Message.obtain( msg );
				new Thread( new Runnable() {
					
					@Override
					public void run() {
						handleCallBackForMsg( callBackMsg );
					}
				} ).start();
				break;
			}
		}	
	}
	/**
	 * Wraps showProgressDialog in a callback so it can be posted through activateCallBackToMsg.
	 */
	public LogicalHandleCallBack showProgressDialogWithCallBack() {
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				showProgressDialog();
			}
		};
	}
	/**
	 * Each call builds a new non-cancelable spinner and overwrites prgsDialog. A previous dialog
	 * that is still showing can then no longer be closed by closeProgressDialog. The key listener
	 * consumes only the search key.
	 */
	public void showProgressDialog() {
		prgsDialog = new ProgressDialog(this);
		prgsDialog.setIndeterminate(true);
		prgsDialog.setCancelable(false);
		prgsDialog.setMessage("请稍候...");

		prgsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}

		});
		if (!prgsDialog.isShowing()) {
			prgsDialog.show();
		}
	}
	
	public LogicalHandleCallBack closeProgressDialogWithCallBack() {
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				closeProgressDialog();
			}
		};
	}
	
	public void closeProgressDialog() {
		if (prgsDialog != null && prgsDialog.isShowing()==true) 
		{
			prgsDialog.dismiss();
		}

	}
	
	/**
	 * Reads the manifest meta-data "rankWithGameID" and parses everything after its first 15
	 * characters as an int. It returns -1 if the entry is missing, has 15 or fewer characters, or
	 * the rest is not numeric.
	 */
	public int getRankWithGameID() {
		int rankID = -1;
		try
		{
			PackageManager packMgmr = getPackageManager();
			ApplicationInfo appInfo = packMgmr.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String gameID = appInfo.metaData.getString("rankWithGameID");
			rankID = Integer.parseInt(gameID.substring(15));
		}catch(Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		
		return rankID;
	}
	
	public static boolean isDisplaySomeNodesWithSendQXTSMS() {
		return false;
	}
	
	public static boolean getSignWithSendQXTSMS() {
		return false;
	}
	
	public static void sendQXTSMS() {
		CCGameLog.CCLOG( "sendQXTSMS" );
	}
	
	/**
	 * Assumes CCDirector.theApp is this activity. It schedules the progress dialog through the
	 * message path and the upload onto a worker thread, passing timing values 500 and 1000.
	 */
	public static void upLoadGameScore(final int serverId, final int bestScore, final LogicalHandleCallBack successlglCallback, final LogicalHandleCallBack failedlglCallback) {
		GameActivity app = (GameActivity)CCDirector.theApp;
		app.activateCallBackToMsg(app.showProgressDialogWithCallBack(), 500);
		app.activateCallBackToThread(app.uploadGameScoreLglCallBack(serverId, bestScore, successlglCallback, failedlglCallback), 1000);
	}
	
	/**
	 * The HTTP call passes fixed 1 values for its second and fourth arguments. The dialog is
	 * closed before either caller callback runs, and both callbacks run on the worker thread. An
	 * exception before the branch leaves both callbacks uncalled.
	 */
	public LogicalHandleCallBack uploadGameScoreLglCallBack(final int serverId, final int bestScore, final LogicalHandleCallBack successlglCallback, final LogicalHandleCallBack failedlglCallback){
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				try
				{
					boolean isUpLoad = GameHttpHelper.gHelper().doUpLoadScoreWithResponse(serverId, 1, bestScore, 1);
					CCGameLog.CCLOG( "Test", "upload score is " + isUpLoad + " value = " + bestScore);

					GameActivity app = (GameActivity)CCDirector.theApp;
					app.closeProgressDialog();
					if(isUpLoad)
					{
						successlglCallback.updateHandle();
					}else 
					{
						failedlglCallback.updateHandle();
					}
					
					
				}catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	/**
	 * Same pattern as upLoadGameScore, except the dialog callback is posted without a timing
	 * value.
	 */
	public static void updateGameRanking(int serverId, LogicalHandleCallBack successlglCallback, LogicalHandleCallBack failedlglCallback) {
		GameActivity app = (GameActivity)CCDirector.theApp;
		app.activateCallBackToMsg(app.showProgressDialogWithCallBack());
		app.activateCallBackToThread(app.updateGameRankingLglCallBack(serverId, successlglCallback, failedlglCallback), 1000);
	}
	
	/**
	 * A non-null JSON reply goes to successlglCallback.updateHandleObject with the activity as
	 * target. A null reply posts a network-error dialog built from two callbacks. The first
	 * dismisses it and calls failedlglCallback. The second dismisses it and calls
	 * updateGameRanking again with the same callbacks, which shows the progress dialog again;
	 * there is no retry limit.
	 */
	private LogicalHandleCallBack updateGameRankingLglCallBack(final int serverId, final LogicalHandleCallBack successlglCallback, final LogicalHandleCallBack failedlglCallback) {
		
		
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				try {
					JSONObject jsonObj = GameHttpHelper.gHelper().doUpdateRankingWithResponse(serverId, 1);
					GameActivity app = (GameActivity)CCDirector.theApp;
					app.closeProgressDialog();
			    	if(jsonObj != null){
			    		successlglCallback.updateHandleObject(app, jsonObj);
			    	}else 
			    	{
    					app.activateCallBackToMsg(GameHttpHelper.gHelper().showUnable2ConnectNetDialogCallBack(
    							new LogicalHandleCallBack() {
									
									@Override
									public void updateHandleObject(Object target, Object... data) {
										DialogInterface dialog = (DialogInterface) target;
										dialog.dismiss();
										failedlglCallback.updateHandle();
									}
								}, 
								new LogicalHandleCallBack() {
									
									@Override
									public void updateHandleObject(Object target, Object... data) {
										DialogInterface dialog = (DialogInterface) target;
										dialog.dismiss();
										updateGameRanking(serverId, successlglCallback, failedlglCallback);
									}
								}));
			    	}
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
		
		
	}

}
