/*
 * Fragment base class. onCreateView inflates getLayoutView without attaching it to the container,
 * then calls findId, addOnListener and processDatas in that order. findViewById searches this root
 * view, so it works only from onCreateView onwards. The loading dialog methods pass through to the
 * host activity when it is an IMBaseActivity. When it is not, or when the fragment is detached and
 * getActivity is null, they do nothing.
 */
package com.garnetia.imsdk.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * IM 页签基类: 子类给出布局, 依次实现 findId、addOnListener、processDatas
 */
public abstract class IMBaseFragment extends Fragment {
    protected Context mContext;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutView(), container, false);
        findId();
        addOnListener();
        processDatas();
        return rootView;
    }

    public void showLoadingDialog() {
        if (getActivity() instanceof IMBaseActivity) {
            ((IMBaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void cancelLoadingDialog() {
        if (getActivity() instanceof IMBaseActivity) {
            ((IMBaseActivity) getActivity()).cancelLoadingDialog();
        }
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public abstract int getLayoutView();

    public abstract void findId();

    public abstract void addOnListener();

    public abstract void processDatas();
}
