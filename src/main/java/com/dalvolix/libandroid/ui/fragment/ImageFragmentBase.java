/*
 * Base for fragments that show and edit the image of the session named in their arguments:
 * onCreate looks the session up, and the accessors read or write its image and name, falling back
 * to null or unknown without a session. A FragmentHostActivity host is told once that the fragment
 * finished, whether by back, by a posted finish or by destruction.
 */
package com.dalvolix.libandroid.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.dalvolix.event.Session;
import com.dalvolix.event.SessionManager;
import com.dalvolix.libandroid.ui.FragmentHostActivity;

public abstract class ImageFragmentBase extends LupiFragment {
	private String pairInfo;
	private Session info;
	private SessionManager manager;
	private FragmentHostActivity callback;
	private boolean completed;

	/**
	 * completed makes the host notification one-shot; it is set even with no host attached, so a
	 * host attached later is never told.
	 */
	private final void completeOnce() {
		if (!completed) {
			completed = true;
			if (callback != null)
				callback.onFragmentFinished(pairInfo);
		}
	}

	@Override
	public boolean onBackPressed() {
		completeOnce();
		return true;
	}

	protected final void postFinish() {
		// Posting defers completion to a later turn of the current thread's looper, so it runs
		// after the caller returns.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				completeOnce();
			}
		});
	}

	protected final Bitmap getBitmap() {
		// The session holds the full bitmap and its thumbnail; both are null when there is no
		// session.
		return info != null ? (Bitmap) info.getImage() : null;
	}

	protected final Bitmap getThumbnail() {
		return info != null ? (Bitmap) info.getThumbnail() : null;
	}

	protected final String getName() {
		return info != null ? info.getId() : "unknown";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof FragmentHostActivity) {
			callback = (FragmentHostActivity) activity;
		}
	}

	protected final void setBitmap(Bitmap bitmap) {
		if (info != null) {
			info.setImage(bitmap);
		}
	}

	protected final void setName(String name) {
		if (info != null) {
			info.setName(name);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");

		manager = getSessionManager();
		if (manager != null) {
			info = manager.getSession(pairInfo);
		}
	}

	@Override
	public void onDestroy() {
		completeOnce();
		info = null;
		manager = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		callback = null;
		super.onDetach();
	}
}
