/*
 * Map panel that hosts an AMap MapView and registers it with MapHelper, turning off the compass,
 * my-location layer, scale controls and rotate gestures. A single MapBarClickListener handles the
 * bar buttons and the map-mode popup. setLocusEnabled keeps the track toggle image in step with
 * TrackManager. MapView lifecycle calls are forwarded from the fragment lifecycle, and the click
 * listener on the app's EventBus is added in onCreateView and removed in onDestroyView.
 */
package com.quadevik.uavgs.main.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.AirlineManager;
import com.quadevik.uavgs.main.LocationTracker;
import com.quadevik.uavgs.main.PopupHelper;
import com.quadevik.uavgs.main.TrackManager;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.map.MapHelper;
import com.amap.api.maps.MapView;

/**
 * 地图面板
 *
 */
@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MapFragment extends BasePanelFragment {

    /**
     * 地图组件
     */
    private MapView mapView;

    /**
     * 状态栏组件
     */
    private View bar;

    /**
     * 地图切换按钮
     */
    private ImageButton switcher;

    /**
     * 轨迹开关
     */
    boolean locusOn;

    /**
     * 轨迹开关按钮
     */
    private ImageButton locusToggle;

    /**
     * 地图栏按钮的点击监听器
     */
    private View.OnClickListener clickListener;

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 事件监听器
     */
    private EventListener mapListener = new FlightStatusMapListener(this);

    /**
     * 初始化地图
     */
    private void initMap(Bundle savedInstanceState) {

        //设置MapView
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        // MapView needs its lifecycle forwarded; this onCreate pairs with the onResume, onPause
        // and onDestroy calls made further down.
        mapView.onCreate(savedInstanceState);
        // MapHelper must hold the view before the settings below, because they go through the
        // helper.
        MapHelper.getInstance().setMapView(mapView);

        //关闭地图的交互
        MapHelper.getInstance().setCompassEnabled(false);
        MapHelper.getInstance().setMyLocationEnabled(false);
        MapHelper.getInstance().setScaleControlsEnabled(false);
        MapHelper.getInstance().setRotateGesturesEnabled(false);

        //初始化定位
        LocationTracker.getInstance();
        // Both getInstance calls are made only to create the singletons here; their results are
        // not kept.
        AirlineManager.getInstance();
    }

    /**
     * 绑定按钮
     */
    private void bindViews(View view) {
        bar = view.findViewById(R.id.map_bar);
        switcher = (ImageButton) view.findViewById(R.id.map_switcher);
        ImageButton modeSelector = (ImageButton) view.findViewById(R.id.map_bar_map_mode);
        locusToggle = (ImageButton) view.findViewById(R.id.map_bar_locus_toggle);
        ImageButton cleaner = (ImageButton) view.findViewById(R.id.map_bar_locus_clean);
        ImageButton center = (ImageButton) view.findViewById(R.id.map_bar_location);

        //打开轨迹
        setLocusEnabled(true);

        //绑定
        clickListener = new MapBarClickListener(this);

        // One listener serves all eight buttons and the map mode popup opened in showPopup.
        switcher.setOnClickListener(clickListener);
        // The listener tells buttons apart itself, so any button added here needs a matching case
        // in MapBarClickListener.
        modeSelector.setOnClickListener(clickListener);
        cleaner.setOnClickListener(clickListener);
        locusToggle.setOnClickListener(clickListener);
        center.setOnClickListener(clickListener);
        view.findViewById(R.id.map_bar_route).setOnClickListener(clickListener);
        view.findViewById(R.id.map_bar_orbit).setOnClickListener(clickListener);
        view.findViewById(R.id.map_bar_cover).setOnClickListener(clickListener);
    }

    @Override
    public void onEnterLarge() {

        // Large mode shows the map bar and hides the switch button; onExitLarge reverses this.
        bar.setVisibility(View.VISIBLE);
        switcher.setVisibility(View.GONE);
    }

    @Override
    public void onExitLarge() {

        bar.setVisibility(View.GONE);
        switcher.setVisibility(View.VISIBLE);
    }

    /**
     * Show popup view
     */
    final void showPopup() {

        // The popup receives clickListener, so its mode items are handled by the same
        // MapBarClickListener; it drops down under the bar with no offset.
        PopupHelper.applyPopupStyle(PopupHelper.getMapModePopup(getActivity(), clickListener), true)
                .showAsDropDown(bar, 0, 0);
    }

    /**
     * Switch on/off locus stat
     */
    final void setLocusEnabled(boolean on) {

        // locusToggle must already be bound, which is why bindViews calls this only after its
        // findViewById calls.
        locusOn = on;

        //Set enabled/Disabled
        TrackManager.getInstance().setEnabled(on);

        //On enabled set image
        if(on) {
            locusToggle.setImageResource(R.drawable.map_bar_locus_open);
        } else {
            locusToggle.setImageResource(R.drawable.map_bar_locus_close);
        }
    }

    @Override
    public void onHidden() {

        //Hide itself
        getActivity().findViewById(R.id.map_fragment).setVisibility(View.GONE);
        // The MapView itself is hidden along with its container, and onShown reverses both steps.
        mapView.setVisibility(View.GONE);
    }

    @Override
    public void onShown() {

        //Show itself
        getActivity().findViewById(R.id.map_fragment).setVisibility(View.VISIBLE);
        mapView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        // With the pivot at the top-left corner, any scale or rotation of the root is applied
        // around that corner.
        rootView.setPivotX(0);
        rootView.setPivotY(0);

        //限定自己的范围
        setState(true, true);

        //设置为地图面板
        ViewSwitcher.getInstance().setMapPanel(this);

        //初始化地图组件
        initMap(savedInstanceState);

        //绑定按钮
        bindViews(rootView);

        //添加事件
        EventBus.getInstance().addListener("com.quadevik.uavgs.action.click", mapListener);
        // Click actions from EventBus reach the map through mapListener.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume runs first and then the map resumes; onPause mirrors this by pausing the
        // map before super.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removed with the same action string and listener instance that onCreateView added.
        EventBus.getInstance().removeListener("com.quadevik.uavgs.action.click", mapListener);
        // Pairs with the mapView.onCreate call in initMap.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Undoes the setMapPanel registration made in onCreateView.
        ViewSwitcher.getInstance().removePanel(this);

        super.onDestroy();
    }
}
