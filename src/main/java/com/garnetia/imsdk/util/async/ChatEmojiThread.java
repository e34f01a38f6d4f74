/*
 * Does the same conversion as ChatEmojiAsyncTask on a plain Thread. The constructor runs initData
 * on the calling thread, which looks up the bubble container, builds a styled TextView and copies
 * the message elements. run then converts the text elements into a SpannableStringBuilder and
 * hands it to the listener. The callback runs on this worker thread, so a listener that touches
 * views must post back to the UI thread itself.
 */
package com.garnetia.imsdk.util.async;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.message.TextMessage;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

public class ChatEmojiThread extends Thread {
	private ViewHolder viewHolder;
	private TextMessage txtMessage;
	private ViewGroup viewParent;
	private TIMMessage message;
	private ChatEmojiListener chatEmojiListener;

	private List<TIMElem> elems;
	private boolean hasText ;
	private TextView tv;

	public ChatEmojiThread(ViewHolder viewHolder, TextMessage txtMessage,
			ChatEmojiListener chatEmojiListener) {
		this.viewHolder = viewHolder;
		this.txtMessage = txtMessage;
		this.chatEmojiListener = chatEmojiListener;
		// Because initData runs in the constructor, the view lookups and TextView creation happen
		// on the constructing thread before start.
		initData();
	}

	/**
	 * 文本信息
	 * 
	 * @param list
	 * @param context
	 * @return
	 */
	public static SpannableStringBuilder getString(List<TIMElem> list,
			Context context) {
		int index;
		int len;
		SpannableStringBuilder sb = new SpannableStringBuilder();
		String text;
		// Non-text elements are skipped, and an empty list yields an empty builder.
		for (index = 0, len = list.size(); index < len; ++index) {
			switch (list.get(index).getType()) {
			case Text:
				TIMTextElem textElem = (TIMTextElem) list.get(index);
				text = textElem.getText();
				sb.append(FaceConversionUtil.getInstace().getExpressionString(
						context, text));
				break;
			}
		}
		return sb;
	}

	private void initData() {

		viewParent = txtMessage.getBubbleView(viewHolder);

		message = txtMessage.getMessage();
		hasText = false;

		// 文本设置
		tv = new TextView(IMApplication.getContext());
		// Text size is 18sp, and the colour is white when message.isSelf() is true and black
		// otherwise.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.f);
		tv.setTextColor(IMApplication.getContext().getResources()
				.getColor(message.isSelf() ? R.color.white : R.color.black));

		elems = new ArrayList<TIMElem>();
		for (int i = 0; i < message.getElementCount(); i++) {

			elems.add(message.getElement(i));
			if (message.getElement(i).getType() == TIMElemType.Text) {
				hasText = true;
			}
		}

	}

	@Override
	public void run() {
		final SpannableStringBuilder chatEmoji = ChatEmojiThread.getString(
				elems, IMApplication.getContext());
		// Nothing is reported when no listener was supplied.
		if (chatEmojiListener != null && chatEmoji != null) {
			chatEmojiListener.onSucess(chatEmoji);
		}

	}

	/**
	 * This callback interface is package-private, so listeners must live in this package.
	 */
	interface ChatEmojiListener {

		public void failed();

		public void onSucess(SpannableStringBuilder chatEmoji);

	}

}
