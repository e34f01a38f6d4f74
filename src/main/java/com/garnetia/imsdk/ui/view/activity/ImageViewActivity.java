/*
 * Shows images full screen in a swipeable pager, either the original images of cloud image
 * messages or originals derived from local history thumbnails. The intent extra "filename" selects
 * the cloud mode and "imagePath" selects the history mode; the message lists themselves come from
 * the shared PhotoViewInfo singleton. onCreate sets the window flags and then runs initView, which
 * inflates the layout, looks up the views, attaches the scroll listener and builds the data, in
 * that order. The pager opens on the image matching the requested id or path and falls back to the
 * first one, while a "current/total" counter follows the swipes. onDestroy clears Glide's memory
 * cache and drops the lists, the views and the adapter.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.ui.photoview.HackyViewPager;
import com.garnetia.imsdk.ui.photoview.PhotoPagerAdapter;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.ui.widget.xlistview.LoadView;
import com.garnetia.imsdk.util.common.HistoryImage;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageViewActivity extends FragmentActivity {

	private TextView tv_position_img; // 查看图片
	private HackyViewPager hack_view_pager; // 图片查看类
	private LoadView photo_load_progressbar;

	private List<TIMImage> photoViewList = null; // 默认图片(原图)
	private List<TIMMessage> defImgList = null; // 图片消息列表(腾讯云)
	private List<TIMMessage> historyImgList = null; // 历史记录图片消息(本地)
	private List<String> hisPhotoImgList = null; // 历史记录图片(原图)

	private PhotoPagerAdapter adapter; // 适配器
	private String defaultImgPath = null; // 默认图片原图路径(腾讯云)
	private String historyImgPath = null; // 历史记录原图路径(本地)

	private Handler handler = new Handler(Looper.getMainLooper());	// 主线程中handler

	/**
	 * 历史数据中获取图片原图路径
	 */
	private void getHistoryImgPath() {
		// Each history message is cast on the assumption that its first element is an image, and
		// HistoryImage derives the original path from the thumbnail path, so hisPhotoImgList stays
		// index-aligned with historyImgList.
		if (historyImgList != null) {
			for (int i = 0; i < historyImgList.size(); i++) {
				TIMImageElem imgElem = (TIMImageElem) historyImgList.get(i).getElement(0);
				String thumbImage = imgElem.getPath();
				HistoryImage historyImage = new HistoryImage(thumbImage);
				hisPhotoImgList.add(historyImage.originalImage);
			}
		}
	}

	/**
	 * 初始UI控件
	 */
	private void initView() {
		// Order matters: findId needs the layout set first, and processDatas needs the views
		// found, because it sets the pager adapter and the counter text.
		loadActivityLayout();// 加载布局
		findId();// 查找控件
		addOnListener();// 添加监听
		processDatas();// 处理数据
	}

	/**
	 * 设置默认图片位置
	 */
	private void setDefaultImgPosition() {
		// i serves as both the loop index and the found position. Example: with three images and a
		// match at index 1, the pager moves to item 1 and the counter reads "2/3". With no match
		// the loop ends at 3, i is reset to 0 and the counter reads "1/3".
		int i = 0;
		if (defaultImgPath != null && photoViewList != null) {
			for (i = 0; i < photoViewList.size(); i++) {
				String imgdata = photoViewList.get(i).getUuid();
				if (defaultImgPath.equals(imgdata)) {
					break;
				}
			}
			// 未找到时显示第一张
			if (i == photoViewList.size()) {
				i = 0;
			}
			hack_view_pager.setCurrentItem(i);
		}
		tv_position_img.setText((i + 1) + "/" + photoViewList.size());
	}

	/**
	 * 设置历史记录标记位置
	 */
	private void setHistoryImgPosition() {
		// The same search as for cloud images, but it compares the derived original paths against
		// the requested local path.
		int i = 0;
		if (historyImgPath != null && historyImgList != null) {
			for (i = 0; i < hisPhotoImgList.size(); i++) {
				String originalImg = hisPhotoImgList.get(i);
				if (historyImgPath.equals(originalImg)) {
					break;
				}
			}
			// 未找到时显示第一张
			if (i == hisPhotoImgList.size()) {
				i = 0;
			}
			hack_view_pager.setCurrentItem(i);
		}
		tv_position_img.setText((i + 1) + "/" + hisPhotoImgList.size());
	}

	protected void addOnListener() {
		hack_view_pager.setOnPageChangeListener(new HackyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The counter is refreshed while scrolling, using the size of whichever list
				// belongs to the active mode.
				if (defaultImgPath != null) {
					tv_position_img.setText((position + 1) + "/" + photoViewList.size());
				} else if (historyImgPath != null) {
					tv_position_img.setText((position + 1) + "/" + historyImgList.size());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	protected void findId() {
		hack_view_pager = (HackyViewPager) findViewById(R.id.hack_view_pager);
		tv_position_img = (TextView) findViewById(R.id.tv_position_img);
		photo_load_progressbar = (LoadView) findViewById(R.id.photo_load_progressbar);
	}

	/**
	 * 图片消息转换成路径
	 */
	public void imageMsgToPath() {
		// When no message list was stored, the activity finishes. Otherwise only images of type
		// Original are kept, so the pager never shows thumbnails or large previews.
		if (defImgList != null) {
			// 获取发送消息TIMMessage对象
			for (int i = 0; i < defImgList.size(); i++) {
				// 从TIMMessage对象从获取到图片文件
				TIMImageElem imgElem = (TIMImageElem) defImgList.get(i).getElement(0);
				// 获取图片列表
				List<?> imgs = imgElem.getImageList();
				// 获取某种规格的图片列表，参考 返回类型 为 TIMImage 的描述
				for (Iterator<?> it = imgs.iterator(); it.hasNext();) {
					TIMImage image = (TIMImage) it.next();
					/**
					 * 这里通过图片类型来区分,只取原图
					 */
					if (image.getType() == TIMImageType.Original) {
						photoViewList.add(image);
					}
				}
			}
		} else {
			finish();
		}
	}

	protected void loadActivityLayout() {
		ActivityPageManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_image_view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags and requestWindowFeature come before initView because Android requires
		// window features to be requested before setContentView.
		super.onCreate(savedInstanceState);
		// 设置全屏的属性是 隐藏状态栏
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		// 加载视图的没有标题的主题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This frees the decoded images cached by Glide. The lists are cleared and then nulled, so
		// later calls must null-check them.
		GlideUtil.clearMemory(IMApplication.getContext());// 清除glide内存
		if (photo_load_progressbar != null) {
			photo_load_progressbar = null;
		}
		if (hack_view_pager != null) {
			hack_view_pager.destroyDrawingCache();
			hack_view_pager = null;
		}
		if (photoViewList != null) {
			photoViewList.clear();
			photoViewList = null;
		}
		if (hisPhotoImgList != null) {
			hisPhotoImgList.clear();
			hisPhotoImgList = null;
		}
		if (adapter != null) {
			adapter = null;
		}
	}

	protected void processDatas() {
		// If both extras are present, "filename" wins and the cloud branch runs. historyImgPath is
		// still handed to the adapter.
		defaultImgPath = getIntent().getStringExtra("filename");
		historyImgPath = getIntent().getStringExtra("imagePath");
		photoViewList = new ArrayList<TIMImage>();
		hisPhotoImgList = new ArrayList<String>();
		if (defaultImgPath != null) {
			defImgList = PhotoViewInfo.getInstance().getImgMsgList();
			imageMsgToPath();
			adapter = new PhotoPagerAdapter(this, defaultImgPath, historyImgPath, photoViewList, hisPhotoImgList);
			hack_view_pager.setAdapter(adapter);
			hack_view_pager.setOffscreenPageLimit(0); // 预加载的数量，就是预缓存的数量

			setDefaultImgPosition();
		} else if (historyImgPath != null) {
			historyImgList = PhotoViewInfo.getInstance().getHistoryImgList();
			getHistoryImgPath();
			hack_view_pager.setAdapter(new PhotoPagerAdapter(this, defaultImgPath, historyImgPath, photoViewList,
					hisPhotoImgList));
			hack_view_pager.setOffscreenPageLimit(0); // 预加载的数量，就是预缓存的数量

			setHistoryImgPosition();
		}
	}

	/**
	 * Both loading methods check for null because onDestroy nulls the progress view.
	 */
	public void startLoading() {
		if (photo_load_progressbar != null) {
			photo_load_progressbar.setVisibility(View.VISIBLE);
			photo_load_progressbar.startLoad();
		}
	}
	
	public void stopLoading() {
		if (photo_load_progressbar != null) {
			photo_load_progressbar.stopLoad();
			photo_load_progressbar.setVisibility(View.GONE);
		}
	}
	
}
