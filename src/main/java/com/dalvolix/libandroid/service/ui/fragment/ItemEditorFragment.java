/*
 * Editor for one session's title and image. The view is filled from the session when the manager
 * has one, and otherwise from the base class's name. Picking an image runs on a worker thread and
 * hands the decoded bitmap back through a Handler. Save passes a non-blank name and any chosen
 * bitmap to the base class, then finishes.
 */
package com.dalvolix.libandroid.service.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvolix.R;
import com.dalvolix.device.FileOperationService;
import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.ServiceType;
import com.dalvolix.event.Session;
import com.dalvolix.libandroid.ui.UiUtils;
import com.dalvolix.libandroid.ui.fragment.ImageFragmentBase;
import com.dalvolix.util.Logger;
import com.dalvolix.util.TempFiles;

import java.io.File;
import java.io.IOException;

/**
 * Edits a session's name and image; Save stores them (the session keeps them through the
 * installed list) and goes back.
 */
public class ItemEditorFragment extends ImageFragmentBase {
	private EditText nameInput;
	private ImageView imageView;
	private Bitmap chosen;
	/**
	 * Bound to the thread that builds the fragment; the picker thread posts its result here so
	 * fields and views change on that thread.
	 */
	private final Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.lla_item_editor, container, false);
		nameInput = (EditText) UiUtils.findView(result, R.id.lla_ie_et_name);
		imageView = (ImageView) UiUtils.findView(result, R.id.lla_ie_iv_image);
		// With no manager or no matching session, the name itself is shown as the title.
		Session s = getSessionManager() != null ? getSessionManager().getSession(getName()) : null;
		nameInput.setText(s != null ? s.getTitle() : getName());
		imageView.setImageBitmap(getBitmap());
		UiUtils.findView(result, R.id.lla_ie_bt_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseImage();
			}
		});
		UiUtils.findView(result, R.id.lla_ie_bt_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, and a blank entry such as "  " keeps the current title.
				String name = nameInput.getText().toString().trim();
				if (name.length() > 0)
					setName(name);
				// Only an image picked in this view is stored; otherwise the image is left as it
				// was.
				if (chosen != null)
					setBitmap(chosen);
				UiUtils.hideKeyboard(getActivity(), nameInput);
				postFinish();
			}
		});
		return result;
	}

	/**
	 * The image service blocks until the user has picked, so it runs on its own thread.
	 */
	private void chooseImage() {
		new Thread() {
			@Override
			public void run() {
				try {
					File file = TempFiles.create();
					FileOperationService images = (FileOperationService) ServiceHost.getInstance()
							.getService(ServiceType.IMAGE_SERVICE);
					// When requestImage returns false, nothing is decoded and the view stays
					// unchanged.
					if (images.requestImage(file, 200, 200, 0.9f)) {
						final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
						handler.post(new Runnable() {
							@Override
							public void run() {
								chosen = bitmap;
								// The view may be destroyed before the pick returns; chosen still
								// keeps the bitmap.
								if (imageView != null)
									imageView.setImageBitmap(bitmap);
							}
						});
					}
					file.delete();
				} catch (IOException e) {
					Logger.error(tag, e);
				}
			}
		}.start();
	}

	@Override
	public void onDestroyView() {
		nameInput = null;
		imageView = null;
		super.onDestroyView();
	}
}
