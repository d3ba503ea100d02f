/*
 * Hosts the session's page in a WebView and passes itself to the JsBridge as its ScriptBridge.
 * Script, page, dialog and exit requests are posted to the handler, so all WebView and dialog work
 * runs on that handler's thread. alert and confirm block the calling thread on a per-call monitor
 * until a dialog listener notifies it, unless a page callback name is given. webView is set in
 * onCreateView and nulled in onDestroyView, and the posted runnables that use it check for null
 * first.
 */
package com.dalvolix.android.lupiplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalvolix.bridge.JsBridge;
import com.dalvolix.bridge.ScriptBridge;
import com.dalvolix.event.Session;
import com.dalvolix.event.SessionManager;
import com.dalvolix.util.Logger;
import com.dalvolix.libandroid.ui.fragment.base.LupiPairFragmentBase;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class MainFragment
    extends LupiPairFragmentBase
    implements ScriptBridge

{
    /**
     * Session looked up in onCreate by the key from the arguments. It is null when no manager was
     * available, and the exit listeners read it.
     */
    Session pairInfo;

    private JsBridge jsBridge;
    private String pairInfoKey;
    private SessionManager lupiManager;

    WebView webView;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and posted
     * runnables run there.
     */
    private Handler handler = new Handler();

    static boolean
        debugLogging = DebugFlags.debugEnabled;


	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(final WebView webView)
	{
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// LoadUrlClient sets the client to null after a loadPage load, so this error page
		// applies only until then.
		webView.setWebViewClient(new ErrorPageClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		webSettings.setAppCacheEnabled(false);
		// The cache is cleared and disabled so that each load fetches fresh content.
		webView.clearCache(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setGeolocationEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(new WebViewTouchListener(this));
		webView.setBackgroundColor(0xff333333);
		webView.setFocusable(true);
	}


	@Override
	public boolean onBackPressed()
	{
		AlertDialog alertDialog =
            new AlertDialog.Builder(getActivity()).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(com.dalvolix.android.R.string.lla_dialog_title_confirm);
 
        // Setting Dialog Message
        alertDialog.setMessage(getString(com.dalvolix.android.R.string.lla_dialog_message_exit_accessory));
 
        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.yes),
            new ExitConfirmListener(this));

        // Setting Cancel Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.no),
            new ExitCancelListener(this));
 
        // Showing Alert Message
        alertDialog.show();
        // Returns true right after the dialog is shown. Leaving happens only if the user confirms,
        // in ExitConfirmListener.
        return true;
	}


    @Override
    public void shutdown()
    {
        // Posting moves the exit onto the handler's thread.
        handler.post(new ExitRunnable(this));
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // getActionBar exists only from API 11. The bar is hidden here and shown again in onDestroyView().
        if (Build.VERSION.SDK_INT >= 11)
            getActivity().getActionBar().hide();

        View root  = inflater.inflate(com.dalvolix.android.R.layout.fragment_main, container, false);
        webView = (WebView) root.findViewById(com.dalvolix.android.R.id.webView);
		configureWebView(webView);
        return root;
    }


	
	@Override
	public void evalScript(final String script)
	{
        // Returns at once. The script runs later on the handler's thread and is dropped if the
        // view is gone by then.
        handler.post(new EvaluateJsRunnable(this, script));
        return;
	}
	
	
	@Override
	public void loadPage(final String url, final Runnable runnable)
	{
        // url is loaded as given, with no javascript: prefix. runnable runs after that
        // page finishes.
        handler.post(new LoadUrlRunnable(this, url, runnable));
        return;
	}
	
	
	@Override
	public void alert(
			final String title,
			final String message,
			final String okText,
			final String callbackFunction)
	{
		// When callbackFunction is not null, this method returns as soon as the dialog is sent - non modal.
		
		final Object lock = new Object();
		
		// The dialog is built on the handler's thread, while this thread only waits. Example: with
		// callbackFunction "done" this returns at once, and the page later gets done({ value: true
		// }).
		handler.post(new AlertRunnable(this, title, message, okText, callbackFunction, lock));
		
		if (callbackFunction == null || callbackFunction.equals(""))		// block until the dialog is answered or cancelled.
		{
			synchronized (lock)
			{
				try {
					// Woken when AlertOkListener or AlertCancelListener calls notifyAll on lock.
					// An interrupt also ends the wait, after its stack trace is printed.
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	@Override
	public boolean confirm(
			final String title,
			final String message,
			final String okText,
			final String cancelText,
			final String callbackFunction)
	{
		// Starts false, so a non-blocking confirm always returns false and the real answer reaches
		// the page callback.
		final AtomicBoolean result = new AtomicBoolean();
		
		handler.post(new ConfirmRunnable(
        	this, title, message,
			okText, cancelText,
			result, callbackFunction));
		
		// Waits for a confirm listener to set result and notify it. This wait must not run on the
		// handler's thread, since that thread has to show the dialog.
		if (callbackFunction == null || callbackFunction.equals(""))
		{
			synchronized (result)
			{
				try {
					result.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Example: OK tapped with no callback name gives true, and No or cancel gives false.
		return result.get();
	}


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Throws if the fragment was created without arguments.
        pairInfoKey =
            getArguments()
            .getString("LupiMgrFragmentBase_key_pairinfo");

        lupiManager = getLupiManager();

        if (lupiManager != null)
            pairInfo = lupiManager.getSession(pairInfoKey);

        if (debugLogging)
            Logger.log(tag, "binder: " + lupiManager);
    }


    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        try
        {
            jsBridge = new JsBridge(
                this, new CachingAssetResolver(getActivity()),
                pairInfo);
            
            // The page sees the bridge's API as window.LupiJS through a forwarder object. Any
            // exception here or in initRom is only logged, and the fragment carries on.
            webView.addJavascriptInterface(new JsBridgeForwarder(jsBridge.getApi()), "LupiJS");
            jsBridge.initRom();
        }

        catch (Exception error) {
            Logger.logError(tag, error);
        }
    }


    public void onDestroyView()
    {
        if (Build.VERSION.SDK_INT >= 11)
            getActivity().getActionBar().show();

        // jsBridge is null if onActivityCreated() failed before assigning it.
        if (jsBridge != null)
            jsBridge.dispose();

        // Cleared so that posted runnables and dialog listeners that check webView do nothing
        // after the view is destroyed.
        webView = null;

        super.onDestroyView();
    }


    public void onDestroy()
    {
        lupiManager = null;
        pairInfo = null;
        super.onDestroy();
    }
}
