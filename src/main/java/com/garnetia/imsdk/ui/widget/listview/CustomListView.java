/*
 * A ListView that measures itself at the full height of all its rows instead of the height its
 * parent offers.
 */
package com.garnetia.imsdk.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public	class CustomListView extends ListView{

		public CustomListView(Context context) {
			super(context);
		}

		public CustomListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public CustomListView(Context context, AttributeSet attrs, int defStyle){
			super(context, attrs, defStyle);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// 单独补充解决ScrollView嵌套ListView显示不全的问题。
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two
			// to fit; AT_MOST with that size lets the list take its whole content height while
			// width passes through unchanged.
			super.onMeasure(widthMeasureSpec,expandSpec);
		}
	}
