/*
 * Base screen for layouts that carry the shared title bar. Once a subclass sets its layout, it
 * binds the ButterKnife fields, finds the title bar views and wires the left button and the second
 * right button to overridable hooks. It then calls initViews and initData, in that order.
 */
package com.valrizo.webappframe.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valrizo.webappframe.R;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    /*子类的布局自带标题栏（layout_title_bar）时设为false，再调用setContentView*/
    protected boolean baseSetupEnabled = true;

    protected Activity mActivity;
    protected View titleLeftView;
    protected View titleRightLayout;
    protected TextView titleText;
    protected View rightButton2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding has to follow super.setContentView, because the views it looks up exist only
        // after the layout is inflated.
        ButterKnife.bind(this);

        titleLeftView = findViewById(R.id.title_left);
        titleRightLayout = findViewById(R.id.title_right_layout);
        titleText = findViewById(R.id.title_text);
        rightButton2 = findViewById(R.id.title_right_button2);
        // The listeners are set with no null check, so every layout passed here must contain
        // title_left and title_right_button2.
        titleLeftView.setOnClickListener(v -> leftClick());
        rightButton2.setOnClickListener(v -> rightClick2());

        // Runs after binding, so subclasses can use their bound fields in initViews and initData.
        initViews();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Does nothing by default; subclasses override these to react to the title buttons.
     */
    public void leftClick() {
    }

    public void rightClick2() {
    }
}
