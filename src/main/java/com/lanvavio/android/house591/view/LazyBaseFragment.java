/*
 * A Fragment base class whose subclasses build their view by calling setContentView inside
 * initViews. onCreateView stores the inflater and container, calls initViews, then returns the
 * view set there, or the default Fragment view if none was set. onDestroyView clears the view,
 * container and inflater, so setContentView(int) works only while onCreateView is running.
 */
package com.lanvavio.android.house591.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class LazyBaseFragment extends Fragment {

    private View contentView;//存放加载的view
    private Context context;
    protected LayoutInflater layoutInflater;
    private ViewGroup container;

    /**
     * 查找view
     *
     * @param id id
     * @return view
     */
    public <T extends View> T findViewById(int id) {
        // Returns null before initViews sets a view and after onDestroyView.
        if (null != contentView) {
            return contentView.findViewById(id);
        }
        return null;
    }

    /**
     * get application context
     *
     * @return context
     */
    public Context getApplicationContext() {
        // Returns the Context passed to onAttach; it is null before the first attach.
        return context;
    }

    /**
     * get content view
     *
     * @return content view
     */
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initViews, because setContentView(int) inflates with these two.
        this.layoutInflater = inflater;
        this.container = container;
        initViews(savedInstanceState);
        if (null == contentView)
            return super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }


    protected void initViews(Bundle savedInstanceState) {
        // To be overridden
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        container = null;
        layoutInflater = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * set a content view
     *
     * @param layoutResId layout id
     */
    public void setContentView(int layoutResId) {
        // The layout is inflated into the container's layout params without attaching it. Its root
        // must be a ViewGroup because of the cast.
        setContentView((ViewGroup) layoutInflater.inflate(layoutResId, container, false));
    }

    /**
     * @param view content view
     */
    public void setContentView(View view) {
        contentView = view;
    }
}
