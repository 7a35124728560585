/*
 * Runs the nickname, upload and ranking flows against a RankServer started on a free port for each
 * test. Tests move the game between the live server, a port nothing listens on, and back again by
 * changing the rankServerUrl property. Players are seeded by posting forms straight to the server,
 * and the ranking panel is read back as rank, name and best from its bar nodes.
 */
package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellavel.game.database.UserData;
import com.vellavel.game.dialog.CCTopDataPanel;
import com.vellavel.game.dialog.GameRegisterDialog;
import com.vellavel.rankserver.RankServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Nickname, score upload and ranking against the rank server stand-in. */
public class RankTest extends GameTest {
	/**
	 * Text expected whenever the server cannot be reached; the exit toast has the same text
	 * without the final full stop.
	 */
	static final String NET_ERROR = "连接异常,请检查网络或重新连接.";
	RankServer server;
	String live;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; live keeps the URL so tests can restore it
		// after serverDown.
		server = RankServer.start(0);
		live = server.baseUrl();
		System.setProperty("rankServerUrl", live);
		UserData.sharedData().setSelfTopBean("-1,-1,0,null"); // the loaded bean outlives the cleared prefs
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("rankServerUrl");
	}

	@Test
	public void registerDialogFillsARandomNameRefusesBadOnesAndItsCloseOnlyCloses() throws Exception {
		tap(find("btnRank"));
		assertFalse(menu().isTouchEnabled());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof GameRegisterDialog && d.isShowing());
		EditText name = (EditText) view(d, 0);
		view(d, 3).performClick();
		// The dice button fills in two to six CJK ideographs.
		assertTrue(name.getText().toString(), name.getText().toString().matches("[\u4e00-\u9fa5]{2,6}"));
		name.setText("a b");
		view(d, 1).performClick();
		idle(0.1f);
		assertEquals("昵称可以由英文字母,中文,数字,下划线组成,长度不超过6个字符.!!!", ShadowToast.getTextOfLatestToast());
		// This refusal keeps the typed name in the field, while the refusal below clears it.
		assertEquals("a b", name.getText().toString());
		Thread.sleep(1500); // the dialog refuses presses less than 1.5 s (wall clock) apart
		name.setText("我是GM");
		view(d, 1).performClick();
		idle(0.1f);
		assertEquals("不能注册此昵称", ShadowToast.getTextOfLatestToast());
		assertEquals("", name.getText().toString());
		Thread.sleep(1500);
		view(d, 2).performClick();
		idle(0.1f);
		assertFalse(d.isShowing());
		// Closing shows no progress dialog, so the latest dialog is still the register one.
		assertSame(d, ShadowDialog.getLatestDialog()); // no progress dialog
		assertFalse(UserData.sharedData().getSelfTopBean().isRegister());
		assertTrue(menu().isTouchEnabled());
	}

	@Test
	public void aGoodNameFromGameOverRegistersUploadsTheBestOfAllModesAndTheRankShowsOnThePanel() throws Exception {
		player("p1", 90);
		player("p2", 30);
		UserData u = UserData.sharedData();
		u.saveHighScoreWithSz(50);
		u.saveHighScoreWithYz(20);
		// The upload sends the best over all modes, 50 from the sz mode, which ranks second
		// between 90 and 30.
		gameOver();
		CCNode over = find("GameOverDialog");
		tap(find(over, "btnRanking"));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) view(d, 0)).setText("好人");
		view(d, 1).performClick();
		idle(0.1f);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitFor(() -> !d.isShowing());
		assertFalse(progress.isShowing());
		int id = u.getSelfTopBean().getServerId();
		assertTrue(u.getSelfTopBean().isRegister());
		waitFor(() -> rows().size() == 3);
		assertEquals(Arrays.asList("1 p1 90", "2 好人 50", "3 p2 30"), rows());
		assertFalse(find("btnPageLeft").getVisible() || find("btnPageRight").getVisible());
		// The saved bean holds the server id, then rank 2 and best 50.
		assertTrue(prefs().getString("self_topData", "").startsWith(id + ",2,50,"));
		waitFor(() -> top().isTouchEnabled());
		tap(find(top(), "btnClose"));
		idle(0.5f);
		assertNull(top());
		// After the panel closes, the new rank appears on the game over dialog.
		CCLabelAtlas rank = (CCLabelAtlas) find(over, "rankNumlas");
		assertTrue(rank.getVisible());
		assertEquals("2", rank.getString());
	}

	@Test
	public void rankingShowsFiveRowsAPageAndTheArrowsHideAtTheEnds() throws Exception {
		for (int i = 1; i <= 11; i++) {
			player("p" + i, i * 10);
		}
		// Registers me directly on the server and stores its id with no rank, so opening the
		// ranking uploads the yl best of 55 without asking for a name.
		UserData.sharedData().setSelfTopBean(post("add", "UName=me&GID=27") + ",-1,0,null");
		UserData.sharedData().saveHighScoreWithYl(55);
		tap(find("btnRank"));
		waitFor(() -> rows().size() == 5 && top().isTouchEnabled());
		// Twelve rows at five a page gives pages of 1-5, 6-10 and 11-12, with me at 7 between 60
		// and 50.
		assertEquals(Arrays.asList("1 p11 110", "2 p10 100", "3 p9 90", "4 p8 80", "5 p7 70"), rows());
		CCNode left = find("btnPageLeft"), right = find("btnPageRight");
		assertFalse(left.getVisible());
		assertTrue(right.getVisible());
		tap(right);
		assertEquals(Arrays.asList("6 p6 60", "7 me 55", "8 p5 50", "9 p4 40", "10 p3 30"), rows());
		assertTrue(left.getVisible() && right.getVisible());
		tap(right);
		assertEquals(Arrays.asList("11 p2 20", "12 p1 10"), rows());
		assertTrue(left.getVisible());
		assertFalse(right.getVisible());
		tap(left);
		assertEquals("6 p6 60", rows().get(0));
		assertEquals(7, UserData.sharedData().getSelfTopBean().getRankingNum());
		// The JSON maps a rank to an array whose second and third items show as the name and the
		// best.
		child(find(top(), "btnClose").getParent(), CCTopDataPanel.class).updateTopListView(new JSONObject("{\"1\":[5,\"solo\",99]}"));
		assertEquals(Arrays.asList("1 solo 99"), rows()); // new data replaces the old bars, from page 1
	}

	@Test
	public void failedRegisterToastsAndFailedUploadTurnsTouchBackOn() throws Exception {
		serverDown();
		tap(find("btnRank"));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) view(d, 0)).setText("好人");
		view(d, 1).performClick();
		waitFor(() -> NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(d.isShowing());
		// After the failure the progress dialog is gone, while the register dialog stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(UserData.sharedData().getSelfTopBean().isRegister());
		System.setProperty("rankServerUrl", live);
		Thread.sleep(1500);
		view(d, 1).performClick(); // touch is back on: the second try goes through
		waitFor(() -> !d.isShowing());
		assertTrue(UserData.sharedData().getSelfTopBean().isRegister());
		// The server is taken down right after registering, so the following upload fails: touch
		// is off while it runs and comes back on with no panel shown.
		serverDown();
		assertFalse(menu().isTouchEnabled());
		waitFor(() -> menu().isTouchEnabled());
		assertNull(top());
	}

	@Test
	public void failedRankingShowsTheAlertWhoseRetryAndExitWork() throws Exception {
		UserData.sharedData().setSelfTopBean(post("add", "UName=me&GID=27") + ",-1,0,null");
		AlertDialog alert = rankingFails();
		assertEquals(NET_ERROR, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		System.setProperty("rankServerUrl", live);
		// With the server back, the negative button retries and shows the one registered row; the
		// positive button later exits with a toast.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows().size() == 1 && top().isTouchEnabled());
		assertFalse(alert.isShowing());
		tap(find(top(), "btnClose"));
		waitFor(() -> top() == null && menu().isTouchEnabled());
		alert = rankingFails();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0.5f);
		assertFalse(alert.isShowing());
		assertEquals("连接异常,请检查网络或重新连接", ShadowToast.getTextOfLatestToast());
		assertNull(top());
		assertTrue(menu().isTouchEnabled());
	}

	/** Opens the ranking from the menu and takes the server down once the upload is through. */
	AlertDialog rankingFails() throws Exception {
		tap(find("btnRank"));
		// Waits for the panel before cutting the server, so registration and upload are through
		// and only the ranking request fails.
		waitFor(() -> top() != null);
		serverDown();
		waitFor(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			// A progress dialog is also an AlertDialog, so it is skipped while waiting for the
			// error alert.
			return a != null && !(a instanceof ProgressDialog) && a.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void serverDown() throws Exception {
		// A server started and stopped at once leaves a URL on a freed port, so requests to it
		// fail to connect.
		RankServer dead = RankServer.start(0);
		String url = dead.baseUrl();
		dead.stop();
		System.setProperty("rankServerUrl", url);
	}

	int post(String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(live + action).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// The response body is parsed as a decimal int, which for add is the new user id.
		return Integer.parseInt(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	void player(String name, int best) throws Exception {
		// Registers the name, then posts its best under the returned id with SType 1.
		post("score", "UID=" + post("add", "UName=" + name + "&GID=27") + "&GID=27&SType=1&Score=" + best);
	}

	/** Normal mode; a stick of no length drops the hero; the revive offer is closed. */
	void gameOver() {
		tap(find("btnStart"));
		idle(2.5f);
		tap(find("btnPtms"));
		idle(3f);
		touch(MotionEvent.ACTION_DOWN, 240, 400);
		touch(MotionEvent.ACTION_UP, 240, 400);
		// The 5 s idle covers the fall and the arrival of the resume dialog.
		idle(5f);
		tap(find(find("GameResumeDialog"), "btnClose"));
		idle(1f);
	}

	static View view(Dialog d, int i) { // 0 name, 1 confirm, 2 close, 3 dice
		return ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
	}

	static CCLayer top() {
		return (CCLayer) find("GameTopDialog");
	}

	/** The ranking rows on show, as "rank name best". */
	static List<String> rows() {
		List<String> out = new ArrayList<>();
		rows(top(), out);
		return out;
	}

	static void rows(CCNode n, List<String> out) {
		// Hidden subtrees are skipped, so bars on other pages drop out of the list.
		if (n == null || !n.getVisible()) {
			return;
		}
		List<CCNode> c = new ArrayList<>(n.getChildren());
		if (n instanceof CCTopDataPanel.CCTopBar) {
			assertTrue(c.get(0) instanceof CCSprite); // the background is drawn first, under the labels
			// A bar's children are the rank at 1, the name at 3 and the best at 2.
			out.add(((CCLabelAtlas) c.get(1)).getString() + " " + ((CCLabel) c.get(3)).getString() + " " + ((CCLabelAtlas) c.get(2)).getString());
		}
		for (CCNode child : c) {
			rows(child, out);
		}
	}
}
