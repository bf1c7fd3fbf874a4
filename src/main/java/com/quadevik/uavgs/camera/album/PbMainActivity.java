/*
 * Shows the camera's media files as a thumbnail grid and lets the user select several of them in
 * an edit mode. onCreate builds the views, a thumbnail cache and a single-thread executor, then
 * submits LoadMediaTask; results reach the UI through mainHandler, which postMessage feeds.
 * Selection lives in selectedList and checkedMap, which toggleSelection keeps in step and
 * clearSelection empties. The executor is shut down on pause, stop and destroy and replaced on
 * resume. The preview loader is started in onCreate and onStart and is cleared or shut down when
 * leaving.
 */
package com.quadevik.uavgs.camera.album;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.camera.sdk.FileManager;
import com.quadevik.uavgs.main.BaseActivity;
import com.icatch.wificam.a.b.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PbMainActivity extends BaseActivity {

	/**
	 * Static, so the grid and editMode are shared across instances and outlive this one;
	 * getEditMode reads the mode without an instance.
	 */
	static GridView photoWall;

	private static final String[] mediaTypeNames = {"Photo", "Video"};

	static int editMode=1;
	static final int PHOTO_MODE=1;
static final int EDIT_MODE=2;
static int pageType = 1;

	int screenWidth;
	LruCache<Integer, ThumbnailRequest> thumbnailCache;
	ThumbnailLoader previewLoader;

	ArrayList<Uri> selectedUris;

	ImageButton editToggleButton, selectAllButton;
	TextView totalText;

	ProgressBar loadingBar;

	ExecutorService executor;
	private Future<Object> loadFuture;

	PhotoGridAdapter gridAdapter;
	private ArrayAdapter<String> spinnerAdapter;
	
	private int currentFileId;

	List<c> photoList;							//全局变量存储简略信息

	List<c> selectedList;						//选中的图片组
	LinkedList<c> failedList;					//删除失败的图片组
	/**
	 * Maps each item's a() value to whether it is selected; a missing key counts as unselected.
	 */
	Map<Integer, Boolean> checkedMap;
	FileManager cameraApi = new FileManager();
	ProgressDialog progressDialog;

	private final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024L);
	/**
	 * One eighth of the heap limit in kilobytes. For example, a 256 MB limit gives 262144 KB and a
	 * cache size of 32768.
	 */
	private final int cacheSize = maxMemoryKb / 8;

	boolean allSelected = false;

	Handler mainHandler = new MainHandler(this);
	Resources resources;

	private ThumbnailRequest getThumbnail(Integer photoId) {
		// LruCache.get also marks the entry as most recently used.
		return this.thumbnailCache.get(photoId);
	}

	void postMessage(int msg, int arg1, int arg2, Object object) {
		mainHandler.obtainMessage(msg, arg1, arg2, object).sendToTarget();
	}

	void cacheThumbnail(int photoId, ThumbnailRequest req) {
		// Stores only when the id is absent, so the first request cached for an id is kept.
		if (getThumbnail(photoId) == null)
			this.thumbnailCache.put(photoId, req);
	}

	/**
	 * Flips the selection of the item at position and updates the check icon, the overlay,
	 * selectedList and checkedMap together. It then shows the count: with 3 of 20 selected, $1$
	 * becomes 3 and $2$ becomes 20.
	 */
	void toggleSelection(View photoFrame, int position) {
		View checkIcon = photoFrame.findViewById(R.id.edit_icon);
		currentFileId=photoList.get(position).a();
		if (!checkedMap.containsKey(currentFileId) || !checkedMap.get(currentFileId)) {

			//等于false
			checkIcon.setBackgroundResource(R.drawable.image_confirm);
			photoFrame.findViewById(R.id.edit_icon).setVisibility(View.VISIBLE);
			photoFrame.findViewById(R.id.photo_bg).setVisibility(View.VISIBLE);
			selectedList.add(photoList.get(position));
			checkedMap.put(currentFileId, true);

		} else {
			checkIcon.setBackgroundResource(R.drawable.image_unconfirm);
			photoFrame.findViewById(R.id.photo_bg).setVisibility(View.GONE);
			selectedList.remove(photoList.get(position));
			checkedMap.remove(currentFileId);
			checkedMap.put(currentFileId, false);
		}

		String state_text;
			state_text = resources.getString(R.string.gallery_selection_count)
					.replace("$1$", String.valueOf(selectedList.size()))
					.replace("$2$", String.valueOf(photoList.size()));

		this.totalText.setText(state_text);
	}

	void setButtonsEnabled(boolean isEnabled) {
		editToggleButton.setEnabled(isEnabled);
		selectAllButton.setEnabled(isEnabled);
	}

	public static int getEditMode() {
		return editMode;
	}

	private void clearSelection() {
		// findViewWithTag only finds views attached to the grid, so items scrolled off screen are
		// skipped here and only leave the lists.
		for (int i = 0; i < selectedList.size(); i++) {
			int currentFileId = selectedList.get(i).a();
			ImageView thumb = (ImageView) photoWall.findViewWithTag(currentFileId);
			if (thumb != null) {
				View frame = (View) thumb.getParent();
				if (frame != null) {
					frame.findViewById(R.id.edit_icon).setVisibility(View.GONE);
					frame.findViewById(R.id.photo_bg).setVisibility(View.GONE);
				}
			}
		}
		selectedList.clear();
		checkedMap.clear();
	}

	private void exitEditMode() {
		editMode = PHOTO_MODE;
		// clearSelection has to run while selectedList still holds the items whose overlays it
		// hides.
		clearSelection();
		selectedList.clear();
		checkedMap.clear();
		if(pageType == EDIT_MODE){
			photoList.removeAll(selectedList);
			UavgsApplication.setCameraList(photoList);
		}
		allSelected = false;
		selectAllButton.setVisibility(View.GONE);
		editToggleButton.setImageResource(R.drawable.svg_pic_select);
	}

	final void showDeleteFailedDialog() {
		AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so it closes only through OK; the message shows
		// failedList's size.
		adBuilder.setCancelable(false);
		String stateStr = this.resources.getString(R.string.dialog_deleting_failed_multi)
				.replace("$1$", String.valueOf(this.failedList.size()));
		adBuilder.setMessage(stateStr);
		adBuilder.setPositiveButton("OK", new DismissClickListener(this));

		AlertDialog dialogFailed = adBuilder.create();
		dialogFailed.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Builds a new adapter with the width of the new orientation, passing the same list, cache
		// and selection.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.gridAdapter = new PhotoGridAdapter(this, mainHandler ,photoList, 
				screenWidth,thumbnailCache,selectedList,photoWall);
		
		this.gridAdapter.setPendingLoad(true);
		photoWall.setAdapter(this.gridAdapter);
		this.gridAdapter.notifyDataSetInvalidated();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.pb_main);



		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;

		thumbnailCache = new ThumbnailCache(this, cacheSize);
		checkedMap = new HashMap<Integer, Boolean>();
		selectedList = new ArrayList<c>();

		loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
		photoWall = (GridView) findViewById(R.id.photo_wall);

		editToggleButton = (ImageButton) findViewById(R.id.editToggle);
		selectAllButton = (ImageButton) findViewById(R.id.select_all);
		totalText = (TextView) findViewById(R.id.totalNumText);

		resources = getResources();

		if (executor != null) {
			executor.shutdownNow();
		}
		executor = Executors.newSingleThreadExecutor();

		previewLoader = ThumbnailLoader.getInstance();
		// Also started in onStart, so it runs from creation on.
		previewLoader.start();

		spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mediaTypeNames);
		spinnerAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		photoWall.setVisibility(View.VISIBLE);
		editToggleButton.setVisibility(View.GONE);
		selectAllButton.setVisibility(View.GONE);
		// Loading runs once on a single background thread. onPause/onStop shut this executor down
		// (onResume makes a new one for deleting), so there is no reload until onCreate runs again.
		if (loadFuture == null && !executor.isShutdown()) {
			loadFuture = executor.submit(new LoadMediaTask(this), null);
		}

		selectAllButton.setOnClickListener(new SelectAllListener(this));

		editToggleButton.setOnClickListener(new DeleteClickListener(this));

		loadingBar.setVisibility(View.VISIBLE);
		photoWall.setOnItemClickListener(new ItemClickListener(this));
		photoWall.setOnItemLongClickListener(new ItemLongClickListener(this));
		selectedList = new ArrayList<c>();
		selectedUris = new ArrayList<Uri>();


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a running load with interruption, then waits up to one second for the executor
		// before forcing it. An interrupt while waiting also forces it and restores the thread's
		// interrupt flag.
		if (loadFuture != null && !loadFuture.isDone()) {
				loadFuture.cancel(true);
		}
		executor.shutdown();
		try {
			if (!executor.awaitTermination(1L, TimeUnit.SECONDS)) {
				executor.shutdownNow();
			}
		} catch (InterruptedException ex) {
			executor.shutdownNow();
			Thread.currentThread().interrupt();
		}
		previewLoader.clearQueue();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	
		boolean ret = true;

		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			// In edit mode Back only leaves edit mode and clears the count; otherwise it stops the
			// preview loader, empties the thumbnail cache and finishes.
			if (editMode == EDIT_MODE) {
				totalText.setText("");
				exitEditMode();
			} else {
				previewLoader.clearQueue();
				previewLoader.shutdown();
				thumbnailCache.evictAll();
	        	finish();
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Same shutdown as onDestroy, run only when ActivityUtils.isInBackground returns false.
		// Running it again in onStop has no further effect on an executor that is already shut
		// down.
		if(!ActivityUtils.isInBackground(this))
		{
			if (loadFuture != null && !loadFuture.isDone()) {
					loadFuture.cancel(true);
			}
			executor.shutdown();
			try {
				if (!executor.awaitTermination(1L, TimeUnit.SECONDS)) {
					executor.shutdownNow();
				}
			} catch (InterruptedException ex) {
				executor.shutdownNow();
				Thread.currentThread().interrupt();
			}
			previewLoader.clearQueue();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A shut-down executor rejects new tasks, so a fresh one is made for work submitted after
		// resuming.
		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		setButtonsEnabled(true);
		// The list is re-read from the application on every resume so changes made elsewhere show,
		// when it has one (LoadMediaTask empties it while it lists). The grid refreshes only once an
		// adapter exists.
		List<c> cameraList = UavgsApplication.getCameraList();
		if (cameraList != null) {
			photoList = cameraList;
		}
		if(photoList != null && gridAdapter != null){
			
			gridAdapter.setPendingLoad(true);
			gridAdapter.notifyDataSetChanged();
			photoWall.invalidate();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Calls start() every time the activity becomes visible, including right after onCreate
		// has already called it.
		previewLoader.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(!ActivityUtils.isInBackground(this))
		{
			if (loadFuture != null && !loadFuture.isDone()) {
					loadFuture.cancel(true);
			}
			executor.shutdown();
			try {
				if (!executor.awaitTermination(1L, TimeUnit.SECONDS)) {
					executor.shutdownNow();
				}
			} catch (InterruptedException ex) {
				executor.shutdownNow();
				Thread.currentThread().interrupt();
			}
			previewLoader.clearQueue();
		}
	}

}
