package com.lanvavio.android.house591.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * 地圖 Fragment: 地圖外包一層 TouchableWrapper, 頁面可以知道用戶何時結束拖動地圖.
 */
public class MySupportMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(requireActivity());
        if (mapView != null) {
            wrapper.addView(mapView);
        }
        return wrapper;
    }
}
