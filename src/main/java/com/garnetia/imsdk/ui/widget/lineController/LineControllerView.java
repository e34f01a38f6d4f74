/*
 * A reusable settings-row view that inflates its own layout into itself and reads five XML
 * attributes (name, content, isBottom, canNav, isSwitch) in the constructor. setUpView then
 * applies them to the child views: it sets the two texts and shows either the text block or a
 * switch, plus an optional bottom line and right arrow. The public setters later look up the same
 * children by id and update them directly, so the row can change after inflation.
 */
package com.garnetia.imsdk.ui.widget.lineController;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garnetia.imsdk.R;

public class LineControllerView extends LinearLayout {

    private String name;
    private String content;
    private boolean isBottom;
    private boolean canNav;
    private boolean isSwitch;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_line_controller, this);

        // Attributes come from the LineControllerView styleable; the three booleans default to
        // false when absent, and getString yields null for a missing name or content.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView, 0, 0);
        try {
            name = a.getString(R.styleable.LineControllerView_name);
            content = a.getString(R.styleable.LineControllerView_content);
            isBottom = a.getBoolean(R.styleable.LineControllerView_isBottom, false);
            canNav = a.getBoolean(R.styleable.LineControllerView_canNav, false);
            isSwitch = a.getBoolean(R.styleable.LineControllerView_isSwitch, false);
            // This must run after the inflate call above, because setUpView finds every child by
            // id inside the inflated layout.
            setUpView();
        } finally {
            // Recycling in finally returns the TypedArray even if setUpView throws.
            a.recycle();
        }
    }

    private void setUpView() {

        TextView nameView = (TextView) findViewById(R.id.name);
        TextView contentView = (TextView) findViewById(R.id.content);
        View bottomView = findViewById(R.id.bottomLine);
        ImageView rightView = (ImageView) findViewById(R.id.rightArrow);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentText);
        Switch aSwitch = (Switch) findViewById(R.id.btnSwitch);


        nameView.setText(name);
        contentView.setText(content);
        bottomView.setVisibility(isBottom ? View.VISIBLE : View.GONE);
        rightView.setVisibility(canNav ? View.VISIBLE : View.GONE);
        // The content text block and the switch are mutually exclusive: isSwitch true shows only
        // the switch, false shows only the text.
        contentLayout.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        aSwitch.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the displayed text rather than the content field, so it reflects whatever setContent
     * or the XML attribute put there.
     */
    public String getContent() {
        TextView contentView = (TextView) findViewById(R.id.content);
        return contentView.getText().toString();
    }

    /**
     * Keeps the field in step with the arrow's visibility, since setUpView reads the same field.
     */
    public void setCanNav(boolean canNav) {
        this.canNav = canNav;
        ImageView rightView = (ImageView) findViewById(R.id.rightArrow);
        rightView.setVisibility(canNav ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener is attached whether or not the switch is visible.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        Switch aSwitch = (Switch) findViewById(R.id.btnSwitch);
        aSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setContent(String content) {
        this.content = content;
        TextView contentView = (TextView) findViewById(R.id.content);
        contentView.setText(content);
    }

    /**
     * CompoundButton.setChecked calls the listener given to setCheckListener whenever the checked
     * state actually changes.
     */
    public void setSwitch(boolean on) {
        Switch aSwitch = (Switch) findViewById(R.id.btnSwitch);
        aSwitch.setChecked(on);
    }

}
