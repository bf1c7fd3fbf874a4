/*
 * Holds the single album popup. It builds the album layout, fetches the camera's photo list over
 * HTTP with Volley, parses it with Gson into items and shows them in a grid through
 * AlbumGridAdapter. The small listener classes of this package keep a reference to the manager and
 * read and write its package fields directly: items and selectedItems for the grid and selection,
 * editMode and the toolbars for edit mode, and deleting and pendingUrls for delete requests. show
 * must run before the view methods, because albumGrid, burstGrid, the toolbars and backButton are
 * only looked up while show builds the popup.
 */
package com.quadevik.uavgs.main.album;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.components.LoadingDialog;
import com.quadevik.uavgs.main.MapModelActivity;
import com.quadevik.uavgs.main.album.adapter.AlbumGridAdapter;
import com.quadevik.uavgs.main.album.model.AlbumGoproJSONObject;
import com.quadevik.uavgs.main.album.model.AlbumGoproObject;
import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.quadevik.uavgs.util.ToastUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumManager {

    private static AlbumManager instance = null;

    /**
     * Replaced by show when a different activity shows the popup; adapters built later use the
     * current value.
     */
    Context context;
    /**
     * Null means the popup must be built again; show and PopupCloseListener set it.
     */
    View rootView;
    private GridView albumGrid;
    AlbumGridAdapter albumAdapter;
    ViewPager imagePager;
    ViewPager burstPager;
    GridView burstGrid;
    LinearLayout toolbar;
    LinearLayout editToolbar;
    private LinearLayout imageToolbar;
    ImageButton backButton;
    PopupWindow popupWindow;

    /**
     * Set by DeleteClickListener when a batch starts. DeleteBatchErrorListener reads it to show
     * one failure toast, then clears it.
     */
    boolean deleting;
    private Resources resources;
    ImageLoader imageLoader;

    /**
     * 0 at first, 1 when ItemClickListener opens the image pager, and the passed value when
     * showImageSet runs.
     */
    int mode = 0;
    /**
     * True while the edit toolbar is shown; ItemClickListener then toggles selection instead of
     * opening items.
     */
    boolean editMode;

    SharedPreferences preferences;
    private Gson gson;
    RequestQueue requestQueue;
    ArrayList<AlbumGoproObject> imageList;
    /**
     * Delete URLs that have been retried once. DeleteUrlErrorListener adds them and
     * DeleteUrlResponseListener removes them on success.
     */
    ArrayList<String> pendingUrls;
    DisplayImageOptions displayOptions;

    LoadingDialog loadingDialog;
    /**
     * Data for the main album grid. ItemClickListener indexes it by grid position, so it must stay
     * the list handed to albumAdapter.
     */
    ArrayList<AlbumGoproObject> items;
    /**
     * Objects marked selected in edit mode, in tap order.
     */
    ArrayList<AlbumGoproObject> selectedItems;

    /**
     * Creates the manager on the first call and returns the same object afterwards. The
     * constructor takes its context and resources from MapModelActivity.getInstance(), which must
     * already be set.
     */
    public static AlbumManager getInstance() {
        if (instance == null) {
            instance = new AlbumManager();
        }

        return instance;
    }

    private AlbumManager() {
        mode = 0;
        popupWindow = null;
        editMode = false;

        context = MapModelActivity.getInstance();
        resources = context.getResources();
        preferences = context.getSharedPreferences("album_manager", Context.MODE_PRIVATE);
        gson = new Gson() ;

        loadingDialog = new LoadingDialog(context);
        requestQueue = Volley.newRequestQueue(context);
        items = new ArrayList<AlbumGoproObject>();
        pendingUrls = new ArrayList<String>();
        // Images are cached on disk only, decoded as RGB_565 and scaled exactly to the target
        // view. The three drawables cover loading, an empty URI and failure.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The memory cache is 2 * 1024 * 1024 = 2,097,152 bytes, the disk cache is 50 MB, and
        // three threads load images. These display options also become the loader's defaults.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheExtraOptions(480, 320, null)
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .threadPoolSize(3)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        // Initialises the process-wide ImageLoader once per manager, so imageLoader is ready for
        // the adapters built later.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        selectedItems = new ArrayList<AlbumGoproObject>() ;
    }

    /**
     * Returns true when number is listed in getDeleteImg. A null or empty list gives false.
     */
    private Boolean isDeleted(AlbumGoproObject albumGoproObject, int number) {
        boolean ret = false ;

        ArrayList<Integer> inList = albumGoproObject.getDeleteImg();
        if (inList != null && inList.size() > 0) {
            for (int i = 0; i < inList.size(); ++i) {
                // Integer.equals boxes number and compares values, not object identity.
                if (inList.get(i).equals(number)) {
                    ret = true ;
                    break ;
                }
            }
        }

        return ret;
    }

    // Expands a continuous-shot group into one object per image that is not deleted
    ArrayList<AlbumGoproObject> expandImages(AlbumGoproObject albumGoproObject) {
        ArrayList<AlbumGoproObject> arrayList = new ArrayList<AlbumGoproObject>() ;
        // An object that is not a continuous set gives an empty list. The range is inclusive:
        // start 10 and end 14 give sz 5 and indices 10 to 14; if 12 is in the delete list, four
        // objects come back.
        if (albumGoproObject.adjustIsConnent()) {
            int sz = albumGoproObject.getEndImage() - albumGoproObject.getStartImage() + 1;
            for (int i = 0; i < sz; ++i) {
                int index = albumGoproObject.getStartImage() + i;
                if (!isDeleted(albumGoproObject, index).booleanValue()) {
                    // Builds each image URL by replacing the start number with the index, for
                    // example "IMG10.JPG" becomes "IMG12.JPG".
                    String url = albumGoproObject.getImageUrlOf(index);
                    // Each new object carries only the parent's srcUrl and its own image URL,
                    // which is all DeleteClickListener needs to build delete URLs.
                    AlbumGoproObject goproObject = new AlbumGoproObject();
                    goproObject.setSrcUrl(albumGoproObject.getSrcUrl());
                    goproObject.setImageUrl(url);
                    arrayList.add(goproObject);
                }
            }
        }

        return arrayList;
    }

    void setToolMode(int toolMode) {
        // 0 shows the grid toolbar, 1 shows the single-image toolbar, and 2 hides both. Other
        // values change nothing, and editToolbar is never touched here.
        if (toolMode == 0) {
            toolbar.setVisibility(View.VISIBLE);
            imageToolbar.setVisibility(View.GONE);
        } else if (toolMode == 1) {
            toolbar.setVisibility(View.GONE);
            imageToolbar.setVisibility(View.VISIBLE);
        } else if (toolMode == 2) {
            toolbar.setVisibility(View.GONE);
            imageToolbar.setVisibility(View.GONE);
        }
    }

    void loadMediaList(String response) {
        // If Gson yields null, items, the grid and the loading dialog are all left as they were.
        AlbumGoproJSONObject goproJSONObject = gson.fromJson(response, AlbumGoproJSONObject.class);
        if (goproJSONObject != null) {
            items.clear();
            ArrayList<AlbumGoproJSONObject.GoProMediaObject> mediaList = goproJSONObject.getMedia();
            for (int i = 0; i < mediaList.size(); ++i) {
                AlbumGoproJSONObject.GoProMediaObject goProMediaObject = mediaList.get(i);
                ArrayList<AlbumGoproObject> goproObjectList = goProMediaObject.getImageVideoList();
                for (int j = 0; j < goproObjectList.size(); ++j) {
                    AlbumGoproObject albumGoproObject = goproObjectList.get(j);
                    // Copies the group's srcUrl into each object, so a delete URL can later be
                    // built as srcUrl/imageUrl from the object alone.
                    albumGoproObject.setSrcUrl(goProMediaObject.getSrcUrl());
                    items.add(albumGoproObject);
                }
            }

            // Items are sorted with ImageTimeComparator before a new adapter replaces the old one,
            // so grid positions follow that order.
            Collections.sort(items, new ImageTimeComparator());
            albumAdapter = new AlbumGridAdapter(items, context, imageLoader, displayOptions);
            albumGrid.setAdapter(albumAdapter);
            albumGrid.invalidate();
            // The dialog opened by loadPhotoList closes here, only after a successful parse.
            loadingDialog.dismiss();
        }
    }

    // Re-sends a delete request that failed once
    final void sendRequest(String url) {
        // A success removes the url from pendingUrls in DeleteUrlResponseListener. A failure goes
        // to DeleteBatchErrorListener and is not retried again.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new DeleteUrlResponseListener(this, url),
                new DeleteBatchErrorListener(this));
        requestQueue.add(request);
    }

    private void initViews() {
        albumGrid = (GridView) rootView.findViewById(R.id.album_gridview_id);
        // Taps on the main grid open, select or expand items; the burst grid has its own
        // listeners.
        albumGrid.setOnItemClickListener(new ItemClickListener(this));
        albumGrid.setOnItemLongClickListener(new ItemLongClickListener(this));

        burstGrid = (GridView) rootView.findViewById(R.id.contion_gridview_id);
        burstGrid.setOnItemClickListener(new AlbumItemClickListener(this));
        burstGrid.setOnItemLongClickListener(new AlbumItemLongClickListener(this));

        // Runs once per popup build, so every rebuild fetches the list again.
        loadPhotoList();
    }

    final void loadPhotoList() {
        // The list URL comes from CameraUrlCache. The response goes to GoproUrlResponseListener
        // and errors go to GoproUrlErrorListener.
        String listUrl = CameraUrlCache.getUrl(CameraCommand.photo_list);
        StringRequest request = new StringRequest(Request.Method.GET, listUrl,
                new GoproUrlResponseListener(this),
                new GoproUrlErrorListener(this));
        requestQueue.add(request);
        // Shown after the request is queued; loadMediaList dismisses it.
        loadingDialog.show();
    }

    /**
     * These listeners are created once with the manager, before the constructor body runs, and
     * every popup build reuses them.
     */
    private View.OnClickListener backListener = new BackClickListener(this);
    private View.OnClickListener refreshListener = new RefreshClickListener(this);
    private View.OnClickListener editListener = new EditModeListener(this);
    private View.OnClickListener deleteListener = new DeleteClickListener(this);
    private View.OnClickListener returnListener = new CancelEditListener(this);

    public void show(Activity parentActivity) {
        // A recreated activity replaces the one the manager was built with: the loading dialog and
        // the popup are built again on the activity that shows them.
        if (context != parentActivity) {
            context = parentActivity;
            loadingDialog = new LoadingDialog(context);
            rootView = null;
        }

        // The popup is built only on first show, on a new activity, or after PopupCloseListener
        // clears rootView.
        // Otherwise the existing popup is shown again.
        if (rootView == null) {
            rootView = LayoutInflater.from(parentActivity).inflate(R.layout.album, null);

            ImageButton albumClose = (ImageButton) rootView.findViewById(R.id.album_close_id);

            imagePager = (ViewPager) rootView.findViewById(R.id.pager_image_id);
            burstPager = (ViewPager) rootView.findViewById(R.id.cont_pager_id);
            backButton = (ImageButton) rootView.findViewById(R.id.album_back_id);
            toolbar = (LinearLayout) rootView.findViewById(R.id.album_tool_one);
            imageToolbar = (LinearLayout) rootView.findViewById(R.id.album_tool_img);
            editToolbar = (LinearLayout) rootView.findViewById(R.id.album_tool_one_edit);

            ImageButton editButton = (ImageButton) rootView.findViewById(R.id.edit_album_id);
            ImageButton deleteButton = (ImageButton) rootView.findViewById(R.id.delete_album_id);
            ImageButton returnButton = (ImageButton) rootView.findViewById(R.id.return_album_id);
            ImageButton refreshButton = (ImageButton) rootView.findViewById(R.id.refresh_album_id);

            editButton.setOnClickListener(editListener);
            deleteButton.setOnClickListener(deleteListener);
            returnButton.setOnClickListener(returnListener);
            refreshButton.setOnClickListener(refreshListener);
            backButton.setOnClickListener(backListener);

            // The popup size comes from the album_width and album_height dimensions; focusable
            // lets it take input focus while shown.
            popupWindow = new PopupWindow(rootView);
            popupWindow.setHeight(resources.getDimensionPixelOffset(R.dimen.album_height));
            popupWindow.setWidth(resources.getDimensionPixelOffset(R.dimen.album_width));
            popupWindow.setAnimationStyle(R.style.sharePopupAnimator);
            popupWindow.setFocusable(true);

            albumClose.setOnClickListener(new PopupCloseListener(this));
            initViews();
        }

        // Anchors the popup at the centre of fragment_group in the showing activity; update then
        // applies the settings made above to the shown window.
        popupWindow.showAtLocation((View) parentActivity.findViewById(R.id.fragment_group), Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    public void showImageSet(AlbumGoproObject albumGoproObject, int mode) {
        // Records the mode; ItemClickListener passes 2 for continuous sets.
        this.mode = mode;
        // Keeps the expanded images in imageList and shows them in the burst grid.
        imageList = expandImages(albumGoproObject);
        // The burst grid gets its own adapter over imageList, leaving items and albumAdapter
        // unchanged.
        AlbumGridAdapter imageAdapter = new AlbumGridAdapter(imageList, context, imageLoader, displayOptions);
        burstGrid.setVisibility(View.VISIBLE);
        burstGrid.setAdapter(imageAdapter);
        backButton.setVisibility(View.VISIBLE);
    }

    public void playVideo(AlbumGoproObject albumGoproObject, boolean ret) {
        // Shows a fixed toast message; no playback starts.
        ToastUtil.showToastText("暂时不支持播放视频！");
    }

    public boolean isEditMode() {
        // Set by EditModeListener and cleared by CancelEditListener and DeleteClickListener.
        return editMode;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
