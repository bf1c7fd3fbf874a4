/*
 * Drives the map screen through both camera kinds end to end under Robolectric. Each test resets
 * the cached camera choice, starts screens whose controllers are kept for teardown, and clicks
 * through scan, preview, shutter, mode switch and album views. Two local HttpServer instances
 * record every request URI and answer by path, and most assertions check that log through
 * orders(). Waits go through until(), which advances the main looper's fake clock and also sleeps
 * in real time, because replies arrive on server and worker threads. A later() call sits between
 * consecutive shutter or switch clicks so the click guard does not drop the second click.
 */
package com.quadevik.uavgs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.quadevik.uavgs.LoopbackHosts;
import com.quadevik.uavgs.R;
import com.quadevik.uavgs.camera.album.PbMainActivity;
import com.quadevik.uavgs.camera.album.PbPhotoActivity;
import com.quadevik.uavgs.data.IntHolder;
import com.quadevik.uavgs.main.MapModelActivity;
import com.quadevik.uavgs.main.album.AlbumManager;
import com.quadevik.uavgs.main.album.model.AlbumGoproObject;
import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

/**
 * Cameras and albums from the map screen, for both camera kinds: the action camera is
 * played by an HTTP server here on 127.0.0.3 (ports 80 and 8080), the wifi camera's storage is a
 * temp folder (uavgs.camera.dir).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CamerasTest {
    /**
     * Media list the fake camera returns: one folder with a photo (mod 100), a video (mod 200) and
     * a third entry with the extra b, l and m fields. The album shows that third entry as one cell
     * numbered "2", and opening it fetches G0010011.JPG. The grid lists the items as group, video,
     * photo, so tests use cell 0 for the group, cell 1 for the video and cell 2 for GOPR0001.JPG.
     */
    private static final String LIST = "{\"id\": \"1\", \"media\": [{\"d\": \"100GOPRO\", \"fs\": ["
            + "{\"n\": \"GOPR0001.JPG\", \"mod\": 100, \"s\": 9}, {\"n\": \"GOPR0002.MP4\", \"mod\": 200, \"s\": 9},"
            + " {\"n\": \"G0010009.JPG\", \"mod\": 300, \"s\": 9, \"b\": 9, \"l\": 11, \"m\": [10]}]}]}";
    /**
     * Format of an expected order URI. The doubled percent survives formatting as one literal
     * percent, so String.format(ORDER, "CM", "00") gives "/camera/CM?t=12345678&p=%00".
     */
    private static final String ORDER = "/camera/%s?t=12345678&p=%%%s";

    /**
     * Every URI either server has seen, appended from server threads; anything that iterates it
     * must hold its lock, as orders() does.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Both servers, stopped in tearDown so the next test's setUp can bind the same ports again.
     */
    private final List<HttpServer> servers = new ArrayList<>();
    /**
     * Controllers of every screen started through start(), paused in tearDown; index 0 is the map
     * screen when it was the first one started.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The action camera's answer to orders: a body, or none at all (null). */
    private volatile byte[] orderReply = "OK".getBytes();
    private Application app;
    private File dir;
    private byte[] jpeg;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoopbackHosts.apply(app);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black 64 by 48 JPEG serves as every thumbnail, metadata image and wifi album
        // photo; its byte length later checks the downloaded copy.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        jpeg = out.toByteArray();
        dir = Files.createTempDirectory("camera").toFile();
        // The wifi camera stores into this folder, so tests count and list its files to see which
        // photos and videos were taken.
        System.setProperty("uavgs.camera.dir", dir.getPath());
        // One server per port, both with the same handler, so requests to either port land in the
        // same log.
        for (int port : new int[]{80, 8080}) {
            HttpServer server = HttpServer.create(new InetSocketAddress(LoopbackHosts.CAMERA_HOST, port), 0);
            server.createContext("/", ex -> {
                String uri = ex.getRequestURI().toString();
                requests.add(uri);
                // Picks the reply by URI, and the first match wins: the media list, then a
                // 75-second duration for t=dur queries (shown as 1:15), then the JPEG for any
                // other metadata query, then orderReply for /camera/ orders, and OK otherwise.
                byte[] body = uri.contains("gpMediaList") ? LIST.getBytes() : uri.endsWith("t=dur")
                        ? "{\"dur\": 75}".getBytes() : uri.contains("gpMediaMetadata") ? jpeg
                        : uri.startsWith("/camera/") ? orderReply : "OK".getBytes();
                // With a null orderReply nothing is sent and the exchange stays open, so the
                // client runs into its own read timeout.
                if (body == null) {
                    return;
                }
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            server.start();
            servers.add(server);
        }
    }

    @After
    public void tearDown() {
        // Posts the same event the scan test uses to close the preview, while the servers are
        // still up and before the screens are paused.
        EventBus.getDefault().post(new IntHolder(2));
        for (ActivityController<?> screen : screens) {
            screen.pause();
        }
        // A zero delay stops each server at once instead of waiting for open exchanges, such as an
        // order left unanswered.
        servers.forEach(server -> server.stop(0));
    }

    /**
     * The map screen with the camera kind set (1 action camera, 0 wifi camera) as on a fresh start:
     * the process's cached choice and album manager (bound to an earlier screen) are dropped.
     */
    private MapModelActivity open(String choice) throws Exception {
        // commit() writes synchronously, so the choice is stored before the activity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_camera_choose", choice).commit();
        // Without these resets, the camera type and controller cached by an earlier test in the
        // same JVM would override the new preference.
        clear(CameraFactory.class, "cameraType", CameraType.UNKNOWN);
        clear(CameraFactory.class, "controlRef", null);
        clear(AlbumManager.class, "instance", null);
        return start(MapModelActivity.class, null);
    }

    /**
     * Sets a static field by reflection (null receiver). A renamed field fails the test with
     * NoSuchFieldException.
     */
    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The wifi camera's map screen, the camera initialised (as the splash does on a fresh start;
     * the controller here may be left connected by an earlier test).
     */
    private MapModelActivity openWifi() throws Exception {
        MapModelActivity map = open("0");
        CameraFactory.getControl().startPreview();
        // Status 1 is also the state wifiCameraPhotoVideoAndModeSwitch expects after leaving the
        // checked mode; waiting for it keeps the bar from being used before the camera is ready.
        until(() -> CameraFactory.getControl().getStatus() == 1);
        return map;
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume to a visible state. The kept
        // controller lets tearDown pause it and lets tests recreate or restart it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Polls up to 500 rounds, each advancing the main looper 20 ms of fake time and sleeping 10 ms
     * of real time. A condition therefore gets about 10 s of looper time and at least 5 s of real
     * time before the final assertTrue fails the test.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Past the panel's one-second click guard. */
    private static void later() throws InterruptedException {
        // Moves both the real clock and the looper's fake clock 1050 ms, so the guard is passed
        // whichever clock it measures.
        Thread.sleep(1050);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
    }

    private List<String> orders() {
        // Iterating a synchronized list needs its lock held; otherwise a server thread adding a
        // URI could break the stream.
        synchronized (requests) {
            // Keeps only orders, dropping the media list, thumbnail and duration queries.
            return requests.stream().filter(uri -> uri.startsWith("/camera/")).toList();
        }
    }

    private static boolean shows(ImageView view, int drawable) {
        // Compares the resource id the button's current drawable was created from, as recorded by
        // its shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
    }

    private void toast(int text) throws InterruptedException {
        // Polls rather than asserting once, because the toast follows a reply handled off the test
        // thread.
        until(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void press(AlertDialog dialog, int button) {
        // idle() runs the work the click posted, such as dismissal and the button handler, before
        // the test checks the effect.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shared by both camera kinds. A successful scan hides the scan view and starts the preview.
     * After the preview is stopped and the controller released, the next start fails with a toast
     * and the scan view stays up.
     */
    private void scanStartsPreviewThenRestartWithoutLinkFails(String choice) throws Exception {
        MapModelActivity map = open(choice);
        View scan = map.findViewById(R.id.scan_plane_view);
        // Both the scan view and the camera content panel must be gone, which is the state after a
        // successful scan.
        until(() -> scan.getVisibility() == View.GONE && map.findViewById(R.id.camera_content).getVisibility() == View.GONE);
        toast(R.string.toast_scan_plan_camera_success);
        GoProPreview player = (GoProPreview) ((ViewGroup) map.findViewById(R.id.camera_preview)).getChildAt(0);
        // A fully transparent pixel reads 0, so this waits until a real frame has been drawn into
        // frameBitmap; an opaque black pixel still reads non-zero.
        until(() -> player.frameBitmap != null && player.frameBitmap.getPixel(0, 0) != 0);

        // Event 2 stops the preview and brings the scan view back; event 1 then asks for a fresh
        // start.
        EventBus.getDefault().post(new IntHolder(2));
        until(() -> scan.getVisibility() == View.VISIBLE && map.findViewById(R.id.camera_preview).getVisibility() == View.GONE);
        // Releasing the controller first removes the link, so the restart reports failure instead
        // of playing.
        CameraFactory.getControl().release();
        EventBus.getDefault().post(new IntHolder(1));
        toast(R.string.toast_load_preview_failed);
        assertEquals(View.VISIBLE, scan.getVisibility());
    }

    @Test
    public void actionCameraScanPingsAndPlaysThePreview() throws Exception {
        scanStartsPreviewThenRestartWithoutLinkFails("1");
    }

    @Test
    public void wifiCameraScanPingsAndPlaysThePreview() throws Exception {
        scanStartsPreviewThenRestartWithoutLinkFails("0");
    }

    @Test
    public void previewStoppedBeforeItsFirstFrameEnds() {
        GoProPreview player = new GoProPreview(app);
        // The play state is set before the loop starts, and run() is called on the test thread.
        // The loop must end on its own and leave nativeHandle at 0.
        player.playState = 5;
        new PlayLoopThread(player).run();
        assertEquals(0, player.nativeHandle);
    }

    @Test
    public void actionCameraPhotoVideoAndModeOrders() throws Exception {
        // This choice goes straight to the bar without waiting for a scan toast; every step is
        // checked through the server's order log.
        MapModelActivity map = open("2");
        Switch mode = map.findViewById(R.id.camera_bar_switcher);
        ImageButton shoot = map.findViewById(R.id.camera_bar_controller);
        // Checking the switch sends CM 00. The list asserted at the end maps each later click to
        // exactly one order.
        mode.setChecked(true);
        until(() -> requests.contains(String.format(ORDER, "CM", "00")));
        later();
        shoot.performClick();
        until(() -> shows(shoot, R.drawable.camera_bar_recording));
        // The switch stays disabled for as long as the recording icon is shown.
        assertFalse(mode.isEnabled());
        later();
        shoot.performClick();
        until(() -> shows(shoot, R.drawable.camera_bar_normal) && mode.isEnabled());
        later();
        mode.setChecked(false);
        // Unchecking sends CM 01, the fourth order. The next shot in this mode sends only SH 01,
        // with no recording icon and no stop order.
        until(() -> orders().size() == 4);
        later();
        shoot.performClick();
        until(() -> orders().size() == 5);
        // Exact sequence: CM 00, SH 01 to start recording, SH 00 to stop, CM 01, then SH 01 for
        // the photo.
        assertEquals(Arrays.asList(String.format(ORDER, "CM", "00"), String.format(ORDER, "SH", "01"),
                String.format(ORDER, "SH", "00"), String.format(ORDER, "CM", "01"), String.format(ORDER, "SH", "01")), orders());
    }

    @Test
    public void actionCameraOrderAnsweredEmptyOrNotAtAll() throws Exception {
        MapModelActivity map = open("2");
        Switch mode = map.findViewById(R.id.camera_bar_switcher);
        ImageButton shoot = map.findViewById(R.id.camera_bar_controller);
        mode.setChecked(true);
        until(() -> orders().size() == 1);
        // From here orders get an empty body; the recording icon below shows that an empty 200
        // reply still counts as success.
        orderReply = new byte[0];
        later();
        shoot.performClick();
        until(() -> shows(shoot, R.drawable.camera_bar_recording));
        // No reply at all: the stop order waits out its read timeout and ends with the
        // unknown-error toast.
        orderReply = null;
        later();
        shoot.performClick();
        // Past the order's five-second read wait.
        Thread.sleep(5000);
        toast(R.string.toast_camera_order_failed_unknown_error);
        // With replies restored, one more click stops recording, which shows the failed stop left
        // the button in the recording state.
        orderReply = "OK".getBytes();
        later();
        shoot.performClick();
        until(() -> shows(shoot, R.drawable.camera_bar_normal));
    }

    /** Stopped as at exit, then started again, the camera scans and takes a photo. */
    private void stoppedCameraStartsAgain(String choice, BooleanSupplier photoTaken) throws Exception {
        MapModelActivity map = open(choice);
        toast(R.string.toast_scan_plan_camera_success);
        CameraControl camera = CameraFactory.getControl();
        camera.stopPreview();
        camera.startPreview();
        // Clearing toasts means the next wait needs a fresh success toast, not the one left from
        // the first scan.
        ShadowToast.reset();
        // Tapping the scan centre starts a new scan on the restarted controller.
        map.findViewById(R.id.scan_plane_center).performClick();
        toast(R.string.toast_scan_plan_camera_success);
        later();
        map.findViewById(R.id.camera_bar_controller).performClick();
        until(photoTaken);
    }

    @Test
    public void actionCameraStartsAgainAfterStop() throws Exception {
        // For the action camera, proof of the photo is the SH 01 order reaching the server.
        stoppedCameraStartsAgain("1", () -> orders().contains(String.format(ORDER, "SH", "01")));
    }

    @Test
    public void wifiCameraStartsAgainAfterStop() throws Exception {
        // For the wifi camera, proof of the photo is exactly one file appearing in the storage
        // folder.
        stoppedCameraStartsAgain("0", () -> dir.list().length == 1);
    }

    @Test
    public void wifiCameraPhotoVideoAndModeSwitch() throws Exception {
        MapModelActivity map = openWifi();
        Switch mode = map.findViewById(R.id.camera_bar_switcher);
        ImageButton shoot = map.findViewById(R.id.camera_bar_controller);
        // A shot in the starting mode writes one photo file.
        shoot.performClick();
        until(() -> dir.list().length == 1);
        later();
        mode.setChecked(true);
        // Checking the switch moves the controller to status 2 before recording is tried.
        until(() -> CameraFactory.getControl().getStatus() == 2);
        later();
        shoot.performClick();
        until(() -> shows(shoot, R.drawable.camera_bar_recording) && !mode.isEnabled());
        later();
        shoot.performClick();
        until(() -> shows(shoot, R.drawable.camera_bar_normal) && mode.isEnabled());
        // File.list gives no order, so the names are sorted; IMG_ sorts before VID_, which puts
        // the photo first and the video second.
        String[] files = dir.list();
        Arrays.sort(files);
        assertTrue(files[0].startsWith("IMG_") && files[1].startsWith("VID_"));
        later();
        mode.setChecked(false);
        until(() -> CameraFactory.getControl().getStatus() == 1);
    }

    @Test
    public void actionCameraAlbumPopup() throws Exception {
        MapModelActivity map = open("1");
        map.findViewById(R.id.top_bar_photo).performClick();
        // The album opens as a popup window over the map screen, not as a new activity.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View album = popup.getContentView();
        GridView grid = album.findViewById(R.id.album_gridview_id);
        // Ready once there are three cells and the first photo's thumbnail has been fetched by its
        // metadata URI without a t parameter.
        until(() -> grid.getChildCount() == 3 && requests.contains("/gp/gpMediaMetadata?p=100GOPRO/GOPR0001.JPG"));
        View burst = grid.getChildAt(0);
        assertEquals("2", ((TextView) burst.findViewById(R.id.album_item_num_id)).getText().toString());
        // The duration query returns 75 s, shown as 1:15 (1 minute 15 seconds).
        until(() -> "1:15".equals(((TextView) grid.getChildAt(1).findViewById(R.id.video_length_id)).getText().toString()));
        // Thread count taken before the pager, group view, delete and refresh send their requests.
        long threads = requestThreads();

        // Cell 2 is GOPR0001.JPG. Opening it shows the pager, which fetches the larger image with
        // &t=scr.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ViewPager pager = album.findViewById(R.id.pager_image_id);
        assertEquals(View.VISIBLE, pager.getVisibility());
        until(() -> requests.contains("/gp/gpMediaMetadata?p=100GOPRO/GOPR0001.JPG&t=scr"));
        album.findViewById(R.id.album_back_id).performClick();
        assertEquals(View.GONE, pager.getVisibility());

        // Cell 0 is the group; its own grid lists two images.
        grid.performItemClick(burst, 0, 0);
        GridView images = album.findViewById(R.id.contion_gridview_id);
        until(() -> images.getVisibility() == View.VISIBLE && images.getChildCount() == 2
                && requests.contains("/gp/gpMediaMetadata?p=100GOPRO/G0010011.JPG"));
        album.findViewById(R.id.album_back_id).performClick();
        assertEquals(View.GONE, images.getVisibility());

        // In edit mode a click selects instead of opening, and delete sends DF with the folder and
        // file name. The cell leaves the grid at once; refresh then shows all three again, because
        // the fake server still lists the file.
        album.findViewById(R.id.edit_album_id).performClick();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        album.findViewById(R.id.delete_album_id).performClick();
        until(() -> requests.contains(String.format(ORDER, "DF", "15100GOPRO/GOPR0001.JPG")) && grid.getChildCount() == 2);

        album.findViewById(R.id.refresh_album_id).performClick();
        until(() -> grid.getChildCount() == 3);
        // The grids and the pager send through the album's one request queue.
        assertEquals(threads, requestThreads());
        album.findViewById(R.id.album_close_id).performClick();
        assertFalse(popup.isShowing());
    }

    private static long requestThreads() {
        // Each started Volley request queue runs its own NetworkDispatcher threads, so an
        // unchanged count means no extra queue was created.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** The action camera's album popup, its list shown. */
    private View openActionAlbum(MapModelActivity map) throws Exception {
        map.findViewById(R.id.top_bar_photo).performClick();
        View album = shadowOf(app).getLatestPopupWindow().getContentView();
        GridView grid = album.findViewById(R.id.album_gridview_id);
        // Ready once the video cell shows its length, so callers start with all list replies in.
        until(() -> grid.getChildCount() == 3 && "1:15".equals(text(grid.getChildAt(1), R.id.video_length_id)));
        return album;
    }

    @Test
    public void actionCameraAlbumDeletesOnlyTheCurrentSelection() throws Exception {
        View album = openActionAlbum(open("1"));
        GridView grid = album.findViewById(R.id.album_gridview_id);
        View edit = album.findViewById(R.id.edit_album_id);
        View delete = album.findViewById(R.id.delete_album_id);
        // A cancelled selection is not deleted, and a deleted one is not deleted again.
        edit.performClick();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // return_album_id leaves edit mode and drops the selection, so the delete below has
        // nothing selected and all three items must remain.
        album.findViewById(R.id.return_album_id).performClick();
        edit.performClick();
        delete.performClick();
        assertEquals(3, grid.getAdapter().getCount());

        edit.performClick();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // The first delete removes GOPR0001.JPG. The delete after a fresh edit, with nothing
        // selected, must not send it again.
        delete.performClick();
        edit.performClick();
        delete.performClick();
        edit.performClick();
        // With GOPR0001.JPG gone, cell 1 is still the video.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        delete.performClick();
        until(() -> orders().contains(String.format(ORDER, "DF", "15100GOPRO/GOPR0002.MP4")));
        // Waits past the guard so a stray extra order would already be logged before the exact
        // comparison.
        later();
        // Sorted because the two deletes may reach the server in either order; the log must hold
        // exactly these two orders.
        assertEquals(Arrays.asList(String.format(ORDER, "DF", "15100GOPRO/GOPR0001.JPG"),
                String.format(ORDER, "DF", "15100GOPRO/GOPR0002.MP4")), orders().stream().sorted().toList());
    }

    @Test
    public void actionCameraAlbumRebindsRecycledCells() throws Exception {
        View album = openActionAlbum(open("1"));
        GridView grid = album.findViewById(R.id.album_gridview_id);
        BaseAdapter cells = (BaseAdapter) grid.getAdapter();
        // Item 1 is the video.
        AlbumGoproObject video = (AlbumGoproObject) cells.getItem(1);
        // A video cell, its length not yet known, is recycled for the photo before the reply.
        video.setVideoLength(0);
        // getView for the video starts a duration query, and at once the same cell is rebound to
        // position 2, the photo.
        View cell = cells.getView(1, null, grid);
        cells.getView(2, cell, grid);
        // Once the reply has set 75 on the item, the cell, which now shows the photo, must keep an
        // empty length text.
        until(() -> video.getVideoLength() == 75);
        assertEquals("", text(cell, R.id.video_length_id));

        // In edit mode a recycled cell and a new one show their own item.
        album.findViewById(R.id.edit_album_id).performClick();
        // The recycled cell rebound to the group shows the capture-mode icon and the count 2.
        cells.getView(0, cell, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.capture_mode_id).getVisibility());
        assertEquals("2", text(cell, R.id.album_item_num_id));
        // A new cell for the video shows the video icon, its 1:15 length and a thumbnail.
        View created = cells.getView(1, null, grid);
        assertEquals(View.VISIBLE, created.findViewById(R.id.video_model_id).getVisibility());
        assertEquals("1:15", text(created, R.id.video_length_id));
        assertNotNull(((ImageView) created.findViewById(R.id.album_item_image_id)).getDrawable());
    }

    @Test
    public void actionCameraAlbumOnARecreatedMapScreen() throws Exception {
        MapModelActivity map = open("1");
        map.findViewById(R.id.top_bar_photo).performClick();
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        // Rotated with the album open: the new screen gets its own popup and loading dialog.
        MapModelActivity again = (MapModelActivity) screens.get(0).recreate().get();
        openActionAlbum(again);
        assertTrue(shadowOf(app).getLatestPopupWindow() != first && shadowOf(app).getLatestPopupWindow().isShowing());
        // The newest dialog's base context is the new screen, so the loading dialog belongs to it
        // rather than to the screen that was replaced.
        assertEquals(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /** The wifi camera's album grid with a photo, a second photo and a video. */
    private PbMainActivity openWifiAlbum() throws Exception {
        Files.write(new File(dir, "IMG_1.jpg").toPath(), jpeg);
        Files.write(new File(dir, "IMG_2.jpg").toPath(), jpeg);
        // An MP4 box of size 8 and type free with no content, which is enough for the file to be
        // listed as a third item.
        Files.write(new File(dir, "VID_1.mp4").toPath(), new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        MapModelActivity map = openWifi();
        map.findViewById(R.id.top_bar_photo).performClick();
        // The map screen only fires an intent; the album activity is started here from that intent
        // so that its controller is tracked.
        PbMainActivity album = start(PbMainActivity.class, shadowOf(app).getNextStartedActivity());
        GridView wall = album.findViewById(R.id.photo_wall);
        // Ready once cell 1's thumbnail has been decoded into a BitmapDrawable.
        until(() -> wall.getChildCount() == 3
                && ((ImageView) wall.getChildAt(1).findViewById(R.id.photo_pb)).getDrawable() instanceof BitmapDrawable);
        return album;
    }

    @Test
    public void wifiCameraAlbumSelectsAndDeletes() throws Exception {
        PbMainActivity album = openWifiAlbum();
        // Back from the photo viewer: paused, stopped and resumed.
        screens.get(screens.size() - 1).pause().stop().restart().resume();
        GridView wall = album.findViewById(R.id.photo_wall);
        TextView count = album.findViewById(R.id.totalNumText);
        // A long click on cell 2 enters selection mode with that item selected, so the counter
        // shows 1 of 3.
        wall.getOnItemLongClickListener().onItemLongClick(wall, wall.getChildAt(2), 2, 0);
        assertEquals("已选择 1 / 3", count.getText().toString());
        // Select all toggles: the first click selects all three, the second selects none.
        album.findViewById(R.id.select_all).performClick();
        assertEquals("已选择 3 / 3", count.getText().toString());
        album.findViewById(R.id.select_all).performClick();
        // In selection mode a click selects cell 0, which the files left afterwards show to be
        // IMG_1.jpg.
        wall.performItemClick(wall.getChildAt(0), 0, 0);
        album.findViewById(R.id.editToggle).performClick();
        // In this confirm dialog the negative button carries out the delete.
        press(getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        until(() -> wall.getChildCount() == 2);
        assertEquals(Arrays.asList("IMG_2.jpg", "VID_1.mp4"), Arrays.asList(dir.list()).stream().sorted().toList());
        // Back leaves selection mode and hides the select-all control.
        album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, album.findViewById(R.id.select_all).getVisibility());
    }

    @Test
    public void wifiCameraPhotoPagerZoomsDownloadsAndDeletes() throws Exception {
        PbMainActivity album = openWifiAlbum();
        GridView wall = album.findViewById(R.id.photo_wall);
        wall.performItemClick(wall.getChildAt(0), 0, 0);
        // Only the two photos are paged, so the index starts at 1 / 2 and the video is left out.
        PbPhotoActivity photos = start(PbPhotoActivity.class, shadowOf(app).getNextStartedActivity());
        ViewPager pager = photos.findViewById(R.id.viewpager);
        TextView index = photos.findViewById(R.id.curIdxInfo);
        assertEquals("1 / 2", index.getText().toString());
        photos.findViewById(R.id.slide2right).performClick();
        // Waits for the index and for page 1's decoded image, since pages load their images
        // asynchronously.
        until(() -> "2 / 2".equals(index.getText().toString()) && photo(pager, 1) != null
                && photo(pager, 1).getDrawable() instanceof BitmapDrawable);

        ImageView shown = photo(pager, 1);
        int width = shown.getWidth();
        long now = SystemClock.uptimeMillis();
        // Pinch: the first finger goes down at x 100, the second goes down at 150 and then moves
        // to 300. The spread grows from 50 to 200 px, so the image must widen.
        shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // ACTION_POINTER_DOWN combined with pointer index 1 marks the second pointer as the one
        // going down.
        shown.dispatchTouchEvent(touch(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150));
        shown.dispatchTouchEvent(touch(now, MotionEvent.ACTION_MOVE, 300));
        assertTrue(shown.getWidth() > width);

        // Download needs mounted external storage; the copy lands in DCIM/WCM2Album under the
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photos.findViewById(R.id.photo_download).performClick();
        press(getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/WCM2Album/IMG_2.jpg");
        // A length equal to the source JPEG's means the whole file was copied.
        until(() -> saved.length() == jpeg.length);

        photos.findViewById(R.id.photo_del).performClick();
        press(getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Deleting the shown photo leaves one page, and the file is gone from the camera folder.
        until(() -> "1 / 1".equals(index.getText().toString()));
        assertFalse(new File(dir, "IMG_2.jpg").exists());
    }

    /** The photo of the pager's page at the position. */
    private static ImageView photo(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager lays pages side by side, with page p starting at p times the pager width;
            // with a 960 px wide pager, position 1 sits at left 960. Returns null when that page
            // has not been created.
            if (page.getLeft() == position * pager.getWidth()) {
                return page.findViewById(R.id.photo);
            }
        }
        return null;
    }

    /** A two-finger event, the second finger at x. */
    private static MotionEvent touch(long time, int action, float x) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].x = i == 0 ? 100 : x;
            coords[i].y = 100;
        }
        // Two pointers with ids 0 and 1, the first fixed at (100, 100). The remaining arguments
        // give no meta or button state, precision 1, and zero for device, edge flags, source and
        // flags.
        return MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
