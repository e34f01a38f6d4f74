/*
 * Builds and shows a PopupWindow anchored at the bottom of the screen, with an optional title, a
 * cancel button and one button per option text, and dims the host activity while it is open.
 * Callers set the option texts, optional colors and text sizes, and a click listener, then call
 * showPopupWindow. That method inflates the layout, has addView fill it from those fields, creates
 * the window and shows it over the activity's decor view. Option clicks only report the index, so
 * the popup stays open unless the listener calls dismiss.
 */
package com.garnetia.imsdk.util.chatview;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.garnetia.imsdk.R;

/**
 * 底部弹出选项窗口
 */
public class BottomPopupUtil {

	/**
	 * Created anew on each showPopupWindow call and null before the first one, so dismiss does
	 * nothing until then.
	 */
	private PopupWindow mPopupWindow;
	private Context mContext;
	private String mTitle;
	private String[] options;
	/**
	 * Per-option text colors, applied only when the array length equals the option count; for
	 * example, three options with two colors keep the default color on all three.
	 */
	private int[] Colors;
	private int[] textSizes;

	private onPopupWindowItemClickListener itemClickListener;

	public BottomPopupUtil(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public BottomPopupUtil(Context mContext, String mTitle) {
		super();
		this.mContext = mContext;
		this.mTitle = mTitle;
	}

	/**
	 * Hides the title when none was given and wires cancel to dismiss. It then appends one
	 * inflated item per option, whose click passes its zero-based index to the listener.
	 */
	private void addView(View view) {
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_popup_add);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_popup_title);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if (null != mTitle) {
			tv_title.setText(mTitle);
		} else {
			tv_title.setVisibility(View.GONE);
		}

		// With no options the popup shows only the title and the cancel button.
		if (null == options || options.length <= 0) {
			return;
		}
		for (int i = 0; i < options.length; i++) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.basetools_popup_item, null);
			Button option = (Button) v.findViewById(R.id.btn_popup_option);
			View underline = (View) v.findViewById(R.id.view_popup_line);
			option.setText(options[i]);
			if (null != Colors && Colors.length == options.length) {
				option.setTextColor(Colors[i]);
			}
			if (null != textSizes && textSizes.length == options.length)
				option.setTextSize(textSizes[i]);

			// The anonymous listener needs an effectively final copy of the loop index.
			final int finalI = i;
			option.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != itemClickListener) {
						itemClickListener.onItemClick(finalI);
					}
				}
			});

			// The divider of the last item is hidden, so with three options only items 0 and 1
			// show a line.
			if (i == options.length - 1) {
				underline.setVisibility(View.GONE);
			}
			layout.addView(v);
		}

	}

	/**
	 * Shows the window only if it is not already showing, but starts the dimming animation on
	 * every call.
	 */
	private void show(View rootview) {
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
		}
		setWindowAlpa(true);
	}

	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public void setColors(int... colors) {
		Colors = colors;
	}

	public void setItemClickListener(onPopupWindowItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setItemText(String... options) {
		this.options = options;
	}

	public void setTextSizes(int... textSizes) {
		this.textSizes = textSizes;
	}

	/**
	 * Animates the activity window's alpha over 400 ms, from 1.0 to 0.5 when down is true and from
	 * 0.5 back to 1.0 otherwise, writing the layout params back on every frame. mContext must be
	 * an Activity because of the cast. Below API 11, where ValueAnimator is unavailable, nothing
	 * happens.
	 */
	public void setWindowAlpa(boolean down) {
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			final Window window = ((Activity) mContext).getWindow();
			final LayoutParams lp = window.getAttributes();
			window.setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
			ValueAnimator valueAnimator;
			if (down) {
				valueAnimator = ValueAnimator.ofFloat(1.0f, 0.5f);
			} else {
				valueAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
			}
			valueAnimator.setDuration(400);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					lp.alpha = value;

					window.setAttributes(lp);
				}

			});
			valueAnimator.start();
		}
	}

	public void showPopupWindow() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.basetools_popup_bottom, null);
		addView(view);
		// Spans the full width with its height wrapped to the content; show anchors it at the
		// bottom.
		mPopupWindow = new PopupWindow(view,  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置动画效果
		mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
		// Android 获得焦点
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// With a background drawable set, focusable and outside-touchable let a touch outside the
		// popup dismiss it, which fires the listener that restores the alpha.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpa(false);
			}
		});
		show(((Activity) mContext).getWindow().getDecorView());
	}

	/**
	 * Receives the zero-based position of the clicked option in the array given to setItemText.
	 */
	public interface onPopupWindowItemClickListener {
		void onItemClick(int position);
	}
}
