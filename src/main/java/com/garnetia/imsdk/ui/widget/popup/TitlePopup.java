/*
 * A popup menu built from a list of ItemPopupEntity. The constructor sets up the window like
 * NewTitlePopup, inflates a container layout, empties it, then initUI adds one inflated row per
 * non-null entity. Each row shows the entity's image as background and its name as text, hides its
 * divider on the last list position, and on click hands the entity to the listener. show places
 * the window near the right screen edge at the anchor's bottom.
 */
package com.garnetia.imsdk.ui.widget.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.util.ui.ItemClickTrickListener;
import com.garnetia.imsdk.util.ui.ScreenUtil;

import java.util.List;

public class TitlePopup extends PopupWindow {
    private Context       mContext;
    private LinearLayout  ll_select_bg;
    /**
     * Gap subtracted from the screen width when computing the x position in show.
     */
    protected final int   LIST_PADDING =10;
    private Rect          mRect =new Rect();
    private final int[]   mLocation=new int[2];
    private int           mScreenWidth,mScreenHeight;
    private boolean          mIsDirty;
    private  int popupGravity =Gravity.NO_GRAVITY;
    /**
     * Refers to the divider of the row most recently inflated; initUI overwrites it for each row.
     */
    private  View v_dialog_1;



    public TitlePopup(Context context,List<ItemPopupEntity> list,ItemClickTrickListener listener) {
        this(context, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, list, listener);
    }

    public TitlePopup(Context context, int width,int height,List<ItemPopupEntity> list,ItemClickTrickListener listener) {
        this.mContext=context;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        //get screen size
        mScreenWidth= ScreenUtil.getScreenWidth(mContext);
        mScreenHeight=ScreenUtil.getScreenHeight(mContext);

        //set width height
        setWidth(width);
        setHeight(height);


        //set background
        setBackgroundDrawable(new BitmapDrawable());

        setContentView(LayoutInflater.from(mContext).inflate(R.layout.lyout_add_select_popup,null) );

        ll_select_bg =(LinearLayout) getContentView().findViewById(R.id.ll_select_bg);
        // Clears any children the container layout already has, so only the rows built from the
        // list appear.
        ll_select_bg.removeAllViews();

        initUI(list,listener);
    }

    /*
    when showing pop view is showed on the bottom of anchor view.
     */
    public  void show(View anchor){
        // A null anchor shows nothing.
        if(anchor !=null){
            anchor.getLocationOnScreen(mLocation);
            mRect.set(mLocation[0],mLocation[1],mLocation[0]+ anchor.getWidth(),mLocation[1]
                    +anchor.getHeight());

            if(mIsDirty){
                populateActions();
            }

         // x is the window's left edge: on a 1080-wide screen with width 400 it is 1080 - 10 - 200
         // = 870, and y is the anchor's bottom.
         showAtLocation(anchor,popupGravity,mScreenWidth-LIST_PADDING-(getWidth()/2),mRect.bottom);
        }

    }

    private  void  initUI(List<ItemPopupEntity> list,final ItemClickTrickListener listener){
          // A null or empty list leaves the container with no rows.
          if(list != null && list.size()>0){
              for (int i=0;i<list.size();i++){
                  final ItemPopupEntity entity =list.get(i);
                  // Null entries are skipped, but i still counts them, so when the final element
                  // is null no added row has its divider hidden.
                  if(entity == null){
                    continue;
                  }

                  View addView =LayoutInflater.from(mContext).inflate(R.layout.item_lyout_add_select_popup,null);
                  if(addView == null){
                      // Returning here stops adding every remaining row, not only this one.
                      return;
                  }
                  ImageView  iv_pop_item1 =(ImageView) addView.findViewById(R.id.iv_pop_item1);
                  // The image is set as the background resource, so it fills the view's bounds
                  // rather than being drawn as image content.
                  iv_pop_item1.setBackgroundResource(entity.getButtonImage());
                  v_dialog_1 =(View) addView.findViewById(R.id.v_dialog_1);

                  TextView tv_pop_item1 = (TextView) addView.findViewById(R.id.tv_pop_item1);
                  tv_pop_item1.setText(entity.getButtonName());



                  // If the container is missing, the row is still configured and given a click
                  // listener but is never attached.
                  if(ll_select_bg!=null){
                      // Only the row at the last list index loses its divider, so no line appears
                      // under the final entry.
                      if(i == list.size() -1){
                          v_dialog_1.setVisibility(View.GONE);
                      }


                      ll_select_bg.addView(addView);
                  }

                  addView.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // The final entity and listener are captured, so each row reports its
                          // own entry.
                          listener.OnClick(entity);
                      }
                  });


              }
          }
    }

    private  void populateActions(){
        mIsDirty =false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the context reference after the window closes.
        mContext=null;

    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
    }

}
