// Stand-in for the cocos2d-android engine fork (not a renderer): hands view touches to delegates by priority.
package org.cocos2d.events;

import android.view.MotionEvent;

import org.cocos2d.protocols.CCTouchDelegateProtocol;

import java.util.ArrayList;
import java.util.List;

public class CCTouchDispatcher {
	private static CCTouchDispatcher sharedDispatcher;

	private static class Entry {
		final CCTouchDelegateProtocol delegate;
		final int priority;

		Entry(CCTouchDelegateProtocol d, int p) {
			delegate = d;
			priority = p;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	public static CCTouchDispatcher sharedDispatcher() {
		if (sharedDispatcher == null) {
			sharedDispatcher = new CCTouchDispatcher();
		}
		return sharedDispatcher;
	}

	// Ascending priority; equal priorities keep the order they were added in. Already present: ignored.
	public void addDelegate(CCTouchDelegateProtocol d, int priority) {
		if (indexOf(d) >= 0) {
			return;
		}
		int i = entries.size();
		while (i > 0 && entries.get(i - 1).priority > priority) {
			i--;
		}
		entries.add(i, new Entry(d, priority));
	}

	public void removeDelegate(CCTouchDelegateProtocol d) {
		int i = indexOf(d);
		if (i >= 0) {
			entries.remove(i);
		}
	}

	public void removeAllDelegates() {
		entries.clear();
	}

	private int indexOf(CCTouchDelegateProtocol d) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).delegate == d) {
				return i;
			}
		}
		return -1;
	}

	public boolean touchesBegan(MotionEvent e) {
		return dispatch(e, 0);
	}

	public boolean touchesMoved(MotionEvent e) {
		return dispatch(e, 1);
	}

	public boolean touchesEnded(MotionEvent e) {
		return dispatch(e, 2);
	}

	public boolean touchesCancelled(MotionEvent e) {
		return dispatch(e, 3);
	}

	// Delegates removed during the dispatch are skipped; ones added during it wait for the next event.
	private boolean dispatch(MotionEvent e, int kind) {
		for (Entry en : new ArrayList<Entry>(entries)) {
			if (!entries.contains(en)) {
				continue;
			}
			CCTouchDelegateProtocol d = en.delegate;
			boolean claimed;
			switch (kind) {
			case 0:
				claimed = d.ccTouchesBegan(e);
				break;
			case 1:
				claimed = d.ccTouchesMoved(e);
				break;
			case 2:
				claimed = d.ccTouchesEnded(e);
				break;
			default:
				claimed = d.ccTouchesCancelled(e);
				break;
			}
			if (claimed) {
				return true;
			}
		}
		return false;
	}
}
