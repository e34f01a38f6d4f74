/*
 * A horizontal RadioGroup whose buttons are rebuilt by setTabRadioButton with equal widths and the
 * first one checked. The checked-change listener turns the checked id into a child index, stores
 * it and reports it to the TabSelectListener. Set the listener before building tabs to hear the
 * initial selection.
 */
package com.drarodor.hrd.yzj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 一排页签(文档、章节、聊天、简介等), 选中时回调序号
 */
public class MyTabGroupView extends RadioGroup {
    private TabSelectListener listener;
    private int checkedIndex;

    public MyTabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared selection or an unknown id gives -1, which is stored but not reported.
                checkedIndex = indexOfChild(findViewById(checkedId));
                if (listener != null && checkedIndex >= 0) {
                    listener.onTabSelected(checkedIndex);
                }
            }
        });
    }

    /** 按标题建页签, 第一个选中 */
    public void setTabRadioButton(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // RadioGroup tracks the checked button by id, so each button needs a unique one.
            button.setId(generateViewId());
            button.setText(titles[i]);
            button.setGravity(Gravity.CENTER);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (titles.length > 0) {
            check(getChildAt(0).getId());
        }
    }

    public void setTabListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Returns the same value as getCheckedIndex.
     */
    public int getSelectedTab() {
        return checkedIndex;
    }
}
