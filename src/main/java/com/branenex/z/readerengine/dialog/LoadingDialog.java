/*
 * Shows a loading dialog whose content is an inner LoadingView, built in onCreate from one of two
 * layouts with a looping frame animation. showMessage stores the text before calling show, so
 * onCreate can apply it. Both showMessage and dismiss do nothing while the host activity is
 * finishing. Pressing back dismisses the dialog and, through finishOnBack, also finishes the
 * activity.
 */
package com.branenex.z.readerengine.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.core.info.PreferenceStore;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.R;

public class LoadingDialog extends ProgressDialog {
	private Context context;
	private TextView messageView;
	private String message;
	private LoadingView loadingView;
	private boolean isToast;
	/**
	 * Set only by the back key and never cleared, so from then on every dismiss also finishes the
	 * host, and the context must then be an Activity.
	 */
	private boolean finishOnBack;
	private boolean isNight;

	public class LoadingView extends LinearLayout {
		private ImageView loadingImage;
		private TextView messageText;
		private TextView famousWordText;
		private LinearLayout rootLayout;
		private AnimationDrawable frameAnimation;
		private Context context;
		private boolean isThemeChange;
		/**
		 * Overriding dispatchMessage bypasses normal delivery, so any message or posted Runnable
		 * reaching this handler just starts frameAnimation.
		 */
		private Handler animationHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				frameAnimation.start();
			}
		};

		public LoadingView(Context context, int defStyle, boolean isNight) {
			super(context);
			isThemeChange = isNight;
			initView(context, null, defStyle);
		}

		private void initView(Context context, AttributeSet attrs, int defStyle) {
			frameAnimation = new AnimationDrawable();
			this.context = context;
			View resView = null;
			if (!isThemeChange)
				resView = LayoutInflater.from(this.context).inflate(
						R.layout.loading_dialog_layout, null);
			else
				resView = LayoutInflater.from(this.context).inflate(
						R.layout.theme_change_loading_dialog_layout, null);
			rootLayout = (LinearLayout) resView.findViewById(R.id.layoutRoot);
			loadingImage = (ImageView) resView
					.findViewById(R.id.loadingImageView);
			messageText = (TextView) resView.findViewById(R.id.loadingTextView);
			famousWordText = (TextView) resView.findViewById(R.id.famousWordText);
			// For the theme-change layout, a stored SettingReadingIsNight of 1 selects the day
			// background with #333333 text; any other value selects the night background with
			// #999999 text.
			if (isThemeChange) {
				if(Integer.parseInt(PreferenceStore.getInstance().getValue("SettingReadingIsNight", "0"))==1){
					rootLayout.setBackgroundResource(R.drawable.loading_bg_day);
					messageText
							.setTextColor(Color.parseColor("#333333"));
					famousWordText
					.setTextColor(Color.parseColor("#333333"));					
				}else{
				rootLayout.setBackgroundResource(R.drawable.loading_bg_night);
					messageText
							.setTextColor(Color.parseColor("#999999"));
					famousWordText
					.setTextColor(Color.parseColor("#999999"));
				 }
			}
			// Applied after the theme colours, so the toast background and white text win when
			// isToast is set.
			if (isToast) {
				rootLayout.setBackgroundResource(R.drawable.v5_qdtoast_bg);
				messageText
						.setTextColor(getResources().getColor(R.color.TextColorWhite));
			}
			// Replaces the AnimationDrawable created above with the image view's background, which
			// the layout must supply as an AnimationDrawable or this cast fails; turning one-shot
			// off makes it loop.
			frameAnimation = (AnimationDrawable) loadingImage.getBackground();
			frameAnimation.setOneShot(false);
			startAnimation();
			addView(resView);
		}

		public void startAnimation() {
			// The start is posted rather than called directly, so it runs later on the looper of
			// the thread that created the view.
			animationHandler.post(new Runnable() {

				@Override
				public void run() {
					frameAnimation.start();
				}
			});
		}

		/**
		 * Unlike the String overload, this one skips null text; the String version only guards
		 * against messageText being unset.
		 */
		public void setMessage(CharSequence msg) {
			if (msg != null)
				messageText.setText(msg);
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}

		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}

		@Override
		protected void onWindowVisibilityChanged(int visibility) {
			super.onWindowVisibilityChanged(visibility);
		}

		public void setMessage(String message) {
			if (messageText != null)
				messageText.setText(message);
		}
	}

	public LoadingDialog(Context context, int theme) { 
		super(context, theme);
		this.context = context;
	} 

	/**
	 * Before the first show, messageView is null, so the text is only stored and then applied by
	 * onCreate; an empty string leaves the current text unchanged.
	 */
	public void showMessage(String msg) {
		message = msg;
		if (messageView != null && !msg.equals(""))
			messageView.setText(msg);
		setCanceledOnTouchOutside(false);
		//当activity finishiing不需要再显示或者隐藏DialogView了
		if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			// The dialog is shown only if it is not already showing; any exception from show is
			// logged rather than thrown.
			if (!isShowing()) {
				show();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public void dismiss() {
		//当activity finishiing不需要再显示或者隐藏DialogView了
		if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			super.dismiss();
			if (finishOnBack) {
				((Activity) context).finish();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Builds the content view with isNight as its theme flag, then takes messageView from it
		// so that later showMessage calls update the text directly.
		loadingView = new LoadingView(getContext(), R.style.loadingDialog,
				isNight);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		loadingView.setLayoutParams(lp);
		messageView = (TextView) loadingView.findViewById(R.id.loadingTextView);
		if (!message.equals(""))
			messageView.setText(message);
		setContentView(loadingView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key: finishOnBack is set before dismiss so that dismiss also finishes
		// the host activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishOnBack = true;
			this.dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
