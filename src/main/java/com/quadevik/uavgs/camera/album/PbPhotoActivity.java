/*
 * Full-screen pager over the camera's images. onCreate makes one null page slot per image, and
 * PhotoPagerAdapter fills the slots as pages are built. preloadPages queues the current page and
 * its neighbours, and PreloadTask decodes them on the single-thread executor. Results come back as
 * messages to PhotoHandler on the UI thread. loadedIndexes records up to three decoded pages.
 * Delete and download go through confirmation dialogs to tasks on the same executor. Many
 * package-private fields are read and written by both the UI thread and those tasks.
 */
package com.quadevik.uavgs.camera.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.camera.sdk.FileManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class PbPhotoActivity extends Activity {
    String downloadPath;
    /**
     * Static, so its value outlives the activity. The cancel listeners and DOWNLOAD_CANCELED set
     * it to 1, and DOWNLOAD_UPDATE moves the bar only when it is 3.
     */
    static int downloadMode = 1;
    DragImageView currentImageView;
    Bitmap currentBitmap;
    ArrayList<View> pageViews;
    com.icatch.wificam.a.b.c currentItem;
    ViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    LayoutInflater layoutInflater;
    private TextView indexText;
    RelativeLayout topBar;
    RelativeLayout bottomBar;
    /**
     * Pager positions index this list directly, in preloadPages and in the tasks. It must stay
     * aligned with pageViews, which is why DELETE_FINISHED removes the same position from both.
     */
    List<com.icatch.wificam.a.b.c> photoList;
    private List<com.icatch.wificam.a.b.c> albumItems;
    ImageButton downloadButton;
    ImageButton deleteButton;
    ImageButton shareButton;
    private ImageButton slideLeftButton;
    private ImageButton slideRightButton;
    private PhotoHandler handler;
    /**
     * One thread, so preloads, deletes and downloads run one at a time and in submission order.
     */
    ExecutorService executor;
    Future<Object> backgroundFuture;
    int currentIndex;
    /**
     * Whole percentage from 0 to 100, written by DownloadProgressTask.
     */
    long downloadProgress;
    long downloadTotalSize;
    ProgressDialog progressDialog;
    Timer progressTimer;
    FileManager cameraApi = new FileManager();
    int photoCount = 0;
    /**
     * PreloadTask sends PAGE_DECODED for a decoded page and reuses DOWNLOAD_FAILED for a failed
     * decode.
     */
    static final int PAGE_DECODED = 0x01;
    /**
     * arg1 carries the page index for page messages and the percentage for DOWNLOAD_UPDATE. obj is
     * the PageLoadRequest for page messages.
     */
    static final int DOWNLOAD_FAILED = 0x02;
    static final int DOWNLOAD_HINT = 0x03;
    static final int DELETE_FINISHED = 0x04;
    static final int DOWNLOAD_UPDATE = 0x05;
    static final int DOWNLOAD_CANCELED = 0x06;
    static final int DELETE_FAILED = 0x07;

    private static final int PAGE_TO_LEFT = 1;
    private static final int PAGE_TO_RIGHT = 2;
    private static final int PAGE_RELOAD = 4;
    private int pageDirection = PAGE_TO_LEFT;
    /**
     * -1 until the first completed swipe. Compared with the target index to choose the preload
     * order.
     */
    int previousIndex = -1;
    int dragStartIndex = -1;
    boolean dragging = false;
    /**
     * PreloadTask clears this while it calls getFullImage and waits for it to be true before
     * starting the next item.
     */
    boolean decodeIdle = true;

    /**
     * Callable from any thread. The handler is created in onCreate, so handleMessage runs on the
     * UI thread.
     */
    final void sendMessage(int msgType, int arg1, int arg2, Object obj) {
        handler.obtainMessage(msgType, arg1, arg2, obj).sendToTarget();
    }

    /**
     * Going from a higher index to a lower one gives PAGE_TO_RIGHT, for example previousIndex 5
     * and index 4. No previous swipe gives PAGE_TO_LEFT. Equal indexes keep the last direction.
     */
    private int computeDirection(int index) {
        if (previousIndex == -1) {
            pageDirection = PAGE_TO_LEFT;
        } else if (previousIndex > index) {
            pageDirection = PAGE_TO_RIGHT;
        } else if (previousIndex < index) {
            pageDirection = PAGE_TO_LEFT;
        }

        return pageDirection;
    }

    final void updateIndexText() {
        // Shows a 1-based position, or "0 / 0" when there are no photos.
        int currentIndex = photoCount == 0 ? 0 : this.viewPager.getCurrentItem() + 1;
        indexText.setText(String.format("%d / %d", currentIndex, this.photoCount));
    }

    /**
     * PreloadTask writes the bitmap before posting PAGE_DECODED, and the handler reads it while
     * handling that message.
     */
    Bitmap decodedBitmap;
    int decodedIndex = -1;

    /**
     * Frees loadedIndexes slots for pages more than one step from the current page, so the new
     * neighbour can be recorded. With the current page at 5 and slots {3,4,5}, slot 3 becomes -1.
     */
    private void clearFarPages() {
        int currentIdx = viewPager.getCurrentItem();
        for (int i = 0; i < 3; i++) {
            if (Math.abs(loadedIndexes[i] - currentIdx) > 1 && loadedIndexes[i] >= 0) {
                loadedIndexes[i] = -1;
            }
        }
    }

    /**
     * Indexes outside the list are ignored. A slot the adapter has destroyed is null and is also
     * left alone.
     */
    private void resetPageView(int index) {
        if (index < 0 || index >= pageViews.size()) {
            return;
        }

        // clear the page view which will have to be loading into memory
        View view = pageViews.get(index);
        if (view != null) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            DragImageView imageView = (DragImageView) view.findViewById(R.id.photo);
            imageView.setImageBitmap(null);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The confirmation dialog wires the download to the negative button and the cancel to the
     * positive button.
     */
    final void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_downloading_single);
        // The item is taken at currentIndex, which onCreate and DELETE_FINISHED set.
        double video_size = photoList.get(currentIndex).f() / 1024 / 1024 / 60.0;
        DecimalFormat df = new DecimalFormat("#.##");
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1.5 prints as "1.5" and
        // 2.0 as "2".
        String video_size_dot = df.format(video_size);
        builder.setMessage(getResources().getString(R.string.gallery_download_with_vid_msg)
                .replace("$1$", "1")
                .replace("$2$", video_size_dot));
        builder.setNegativeButton(R.string.gallery_download, new DownloadConfirmListener(this));
        builder.setPositiveButton(R.string.gallery_cancel, new DownloadCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Queues the target page first, then its neighbours, leading side first. Moving left from
     * index 4 gives the queue 4, 5, 3 and clears page 2. Moving right gives 4, 3, 5 and clears
     * page 6. Pages already loaded are not queued.
     */
    final void preloadPages(int index) {
        if (index >= pageViews.size() || index < 0) {
            return;
        }

        int direction = computeDirection(index);

        // Earlier requests are dropped. A running PreloadTask then peeks the new head, or null if
        // nothing was added.
        preloadQueue.clear();

        clearFarPages();
        if (direction == PAGE_TO_LEFT) {
            resetPageView(index - 2);

            PageLoadRequest req = new PageLoadRequest();
            req.index = index;
            req.fileHandle = photoList.get(index).a();
            if (!isLoaded(req.index)) {
                preloadQueue.addLast(req);
            } else {
                // No PAGE_DECODED will come for a page that is already loaded, so the buttons the
                // adapter disabled are enabled again here.
                shareButton.setClickable(true);
                deleteButton.setClickable(true);
                downloadButton.setClickable(true);
            }

            for (int i = index + 1; i >= index - 1; i--) {
                if (i == index || i < 0 || i >= pageViews.size()) {
                    continue;
                }

                PageLoadRequest newReq = new PageLoadRequest();
                newReq.index = i;
                newReq.fileHandle = photoList.get(i).a();
                if (!isLoaded(newReq.index)) {
                    preloadQueue.addLast(newReq);
                }
            }
        } else if (direction == PAGE_TO_RIGHT) {
            resetPageView(index + 2);

            PageLoadRequest req = new PageLoadRequest();
            req.index = index;
            req.fileHandle = photoList.get(index).a();
            if (!isLoaded(req.index)) {
                preloadQueue.addLast(req);
            } else {
                shareButton.setClickable(true);
                deleteButton.setClickable(true);
                downloadButton.setClickable(true);
            }

            for (int i = index - 1; i <= index + 1; i++) {
                if (i == index || i < 0 || i >= pageViews.size()) {
                    continue;
                }

                PageLoadRequest newReq = new PageLoadRequest();
                newReq.index = i;
                newReq.fileHandle = photoList.get(i).a();
                if (!isLoaded(newReq.index)) {
                    preloadQueue.addLast(newReq);
                }
            }
        }

        // A live PreloadTask keeps draining this same queue, so a second task is started only when
        // none is running.
        if (!preloadQueue.isEmpty() && ((preloadFuture == null) || preloadFuture.isDone() || preloadFuture.isCancelled())) {
            preloadFuture = executor.submit(new PreloadTask(this), null);
        }
    }

    final void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.image_delete_des);
        builder.setNegativeButton(R.string.gallery_delete, new DeleteConfirmListener(this));
        builder.setPositiveButton(R.string.gallery_cancel, new DeleteCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // record the loaded index
    final void addLoadedIndex(int index) {
        for (int i = 0; i < 3; i++) {
            if (loadedIndexes[i] == -1) {
                loadedIndexes[i] = index;
                break;
            }
        }
    }

    // return true if the index is loaded
    private boolean isLoaded(int index) {
        boolean loaded = false;

        for (int i = 0; i < 3; i++) {
            if (loadedIndexes[i] == index) {
                loaded = true;
                break;
            }
        }

        return loaded;
    }

    /**
     * The delete title gets a spinner. The download title gets a 0 to 100 bar with a cancel
     * button. Any other title keeps the default style. Each call replaces the progressDialog
     * field.
     */
    final void showProgressDialog(int titleId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(titleId);
        if (titleId == R.string.dialog_deleting) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } else {
            if (titleId == R.string.dialog_downloading_single) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.gallery_cancel),
                        new ConfirmDialogListener(this));
            }
        }
        progressDialog.show();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Three slots, -1 meaning empty. The current page and its two neighbours fit exactly.
     */
    Integer[] loadedIndexes;
    Future<Object> preloadFuture;
    /**
     * Filled and cleared on the UI thread, and peeked by PreloadTask on the executor. The handler
     * removes a request once its page is shown.
     */
    LinkedBlockingDeque<PageLoadRequest> preloadQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
        setContentView(R.layout.pb_photo);
        if (photoList == null) {
            photoList = UavgsApplication.getCameraList();
        }

        preloadQueue = new LinkedBlockingDeque<PageLoadRequest>();
        loadedIndexes = new Integer[3];
        for (int i = 0; i < 3; i++) {
            loadedIndexes[i] = -1;
        }

        topBar = (RelativeLayout) findViewById(R.id.photo_top_bar);
        bottomBar = (RelativeLayout) findViewById(R.id.photo_bottom_bar);
        indexText = (TextView) findViewById(R.id.curIdxInfo);
        downloadButton = (ImageButton) findViewById(R.id.photo_download);
        shareButton = (ImageButton) findViewById(R.id.photo_share);
        deleteButton = (ImageButton) findViewById(R.id.photo_del);
        slideLeftButton = (ImageButton) findViewById(R.id.slide2left);
        slideRightButton = (ImageButton) findViewById(R.id.slide2right);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        handler = new PhotoHandler(this);
        pageDirection = PAGE_RELOAD;

        // The starting intent must carry a "curIdx" extra.
        currentIndex = getIntent().getExtras().getInt("curIdx");
        pageViews = new ArrayList<View>();
        layoutInflater = getLayoutInflater();
        albumItems = cameraApi.listFiles(com.icatch.wificam.a.b.d.ICH_TYPE_IMAGE);
        for (int i = 0; i < albumItems.size(); i++) {
            // These slots stay null until the adapter builds each page. PreloadTask waits on them.
            pageViews.add(i, null);
        }
        photoCount = pageViews.size();
        pagerAdapter = new PhotoPagerAdapter(this, pageViews);
        viewPager.setAdapter(pagerAdapter);
        // The pager is positioned before the first preload, so the first request is for the page
        // the user asked for.
        viewPager.setCurrentItem(currentIndex);
        updateIndexText();

        // On a fresh instance the executor field is null, so this only matters if onCreate runs
        // again on the same object.
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = Executors.newSingleThreadExecutor();

        preloadPages(currentIndex);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        this.downloadButton.setOnClickListener(new PhotoClickListener(this));
        this.deleteButton.setOnClickListener(new AlbumModeClickListener(this));
        this.slideLeftButton.setOnClickListener(new PreviousPhotoClickListener(this));
        this.slideRightButton.setOnClickListener(new NextPhotoClickListener(this));
    }

    /**
     * Gives queued work up to 500 ms to finish, then interrupts it. An interrupted wait still
     * forces the shutdown and restores the interrupt flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException ex) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Back or Home clears the queue, cancels a running delete or download, stops the executor the
     * same way onDestroy does, and finishes. The key is still passed to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                preloadQueue.clear();
                if (backgroundFuture != null) {
                    if (!backgroundFuture.isDone()) {
                        backgroundFuture.cancel(true);
                    }
                }
                if (executor != null) {
                    executor.shutdown();
                    try {
                        if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                            executor.shutdownNow();
                        }
                    } catch (InterruptedException ex) {
                        executor.shutdownNow();
                        Thread.currentThread().interrupt();
                    }
                }
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
