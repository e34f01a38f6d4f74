/*
 * Loads an emoji bitmap for a resource id through FaceConversionUtil off the UI thread and sets it
 * on the given ImageView.
 */
package com.garnetia.imsdk.util.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;

public class EmojiAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {
	private ImageView emojiImageView;
	private Context context;	
	

	public EmojiAsyncTask(ImageView emojiImageView,Context context) {
		this.emojiImageView = emojiImageView;
		this.context = context;

	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		// Only the first id is used, and execute must receive at least one id or params[0] throws.
		return FaceConversionUtil.getInstace().getSpanEmojiByResId(context, params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null bitmap leaves the ImageView's current image in place.
		if (result != null && emojiImageView != null) {

			emojiImageView.setImageBitmap(result);
		}
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

}
