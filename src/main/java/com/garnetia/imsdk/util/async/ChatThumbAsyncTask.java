/*
 * Adds a thumbnail ImageView to an image message's bubble once a bitmap is available, with
 * onPostExecute looking up the container through the ViewHolder.
 */
package com.garnetia.imsdk.util.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.message.ImageMessage;
import com.garnetia.imsdk.ui.base.ViewHolder;

public class ChatThumbAsyncTask extends AsyncTask<String, Integer, Bitmap> {
	private ViewHolder viewHolder;
	private ImageMessage imageMessage;
	
	public ChatThumbAsyncTask(ViewHolder viewHolder, ImageMessage imageMessage) {
		this.viewHolder = viewHolder;
		this.imageMessage = imageMessage;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// No thumbnail is produced; onPostExecute therefore adds nothing
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null ViewHolder skips everything, and the ImageView is added only when both the bitmap
		// and the container are non-null.
		if (viewHolder != null) {
				ViewGroup contentView = imageMessage.getBubbleView(viewHolder);
				
			    if(result != null && contentView != null){
			    	ImageView ivPhoto = new ImageView(IMApplication.getContext());
			    	ivPhoto.setImageBitmap(result);
			    	contentView.addView(ivPhoto);
			    }
		}
	}

}
