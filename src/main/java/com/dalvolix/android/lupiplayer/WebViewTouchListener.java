/*
 * Gives the WebView focus on touch down or up if it lacks focus, then reports every touch as a
 * click.
 */
package com.dalvolix.android.lupiplayer;

import android.view.MotionEvent;
import android.view.View;

import com.dalvolix.util.Logger;

class WebViewTouchListener
	implements View.OnTouchListener

{
	final MainFragment owner;
	
	
	WebViewTouchListener(MainFragment mainFragment)
	{
		owner = mainFragment;
	}


	@Override
	public boolean onTouch(View view, MotionEvent event)
	{ 
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				
			if (!view.hasFocus())
			{
				view.requestFocus();
				Logger.log("BBB", event.toString());
			}
			
			break;
		}
		
		// Other actions also reach performClick. When it returns true, the view's own touch
		// handling is skipped for that event.
		return view.performClick();
	}

}
