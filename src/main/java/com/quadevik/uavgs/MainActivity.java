/*
 * Start-up screen that shows the main layout, starts the camera preview when the camera reports
 * status 0, calls ScreenLayout.initScreen, starts TelemetryService, and then hands over to the map
 * screen.
 */
package com.quadevik.uavgs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadevik.uavgs.camera.CameraFactory;
import com.quadevik.uavgs.main.BaseActivity;
import com.quadevik.uavgs.network.TelemetryService;
import com.quadevik.uavgs.util.ScreenLayout;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (CameraFactory.getControl().getStatus() == 0){
			CameraFactory.getControl().startPreview();
		}
		// The no-argument Handler is tied to the calling thread's looper, which here is the UI
		// thread, so MapLaunchTask runs on it 2000 ms later.
		new Handler().postDelayed(new MapLaunchTask(this), 2000);
		ScreenLayout.initScreen(this);
		/*
		 * 启动服务
		 */
		startService(new Intent(this, TelemetryService.class));
	}

}
