/*
 * Singleton that swaps which of two registered panels, map or camera, fills the screen and which
 * is drawn small on top. Both panels must be registered through setMapPanel and setCameraPanel
 * before switchTo or setPanelShown is called, since both throw otherwise. Their views must also
 * share one parent, because the parent's child order decides what is drawn above. removePanel
 * drops a registration by identity.
 */
package com.quadevik.uavgs.main.fragment;

import android.view.View;
import android.view.ViewParent;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.util.ScreenLayout;

public class ViewSwitcher implements SwitchTarget {

    private static ViewSwitcher instance;

    private SwitchablePanel mapPanel;

    private SwitchablePanel cameraPanel;

    private ViewSwitcher() {

    }

    /**
     * The instance is created lazily on the first call, and the null check is repeated inside the
     * class lock so that concurrent first calls still create only one instance.
     */
    public static ViewSwitcher getInstance() {
        if (instance == null)
            synchronized (ViewSwitcher.class) {
                if (instance == null) {
                    instance = new ViewSwitcher();
                }
            }
        return instance;
    }

    // mode 1: map large, camera small; mode 2: camera large, map small
    public void switchTo(int mode) {
        if (mapPanel == null || cameraPanel == null)
            throw new AssertionError("Map or Camera is null!");

        // bringChildToFront below works on this shared parent, which is why differing parents are
        // rejected.
        ViewParent parent = mapPanel.getPanelView().getParent();
        if (parent != cameraPanel.getPanelView().getParent()) {
            throw new AssertionError("Map view and Camera view have not same parent view !");
        }

        // Each panel is filled first and then told its mode. For a BasePanelFragment,
        // setLargeMode(false) then applies the scaled size, so the small panel ends up scaled. Any
        // mode other than 1 or 2 changes nothing.
        if (mode == 1) {
            // show map in full layout
            ScreenLayout.fillScreen(mapPanel.getPanelView());
            mapPanel.setLargeMode(true);
            // show camera as small view
            ScreenLayout.fillScreen(cameraPanel.getPanelView());
            cameraPanel.setLargeMode(false);

            // The small camera panel is raised first and the compass bar after it, so the compass
            // stays topmost over both panels.
            parent.bringChildToFront(((View) parent).findViewById(R.id.camera_fragment));
            parent.bringChildToFront(((View) parent).findViewById(R.id.compass_bar));
        } else if (mode == 2) {
            // show map as small view
            ScreenLayout.fillScreen(mapPanel.getPanelView());
            mapPanel.setLargeMode(false);
            // show camera in full layout
            ScreenLayout.fillScreen(cameraPanel.getPanelView());
            cameraPanel.setLargeMode(true);

            parent.bringChildToFront(((View) parent).findViewById(R.id.map_fragment));
            parent.bringChildToFront(((View) parent).findViewById(R.id.compass_bar));
        }
    }

    public void setMapPanel(SwitchablePanel panel) {
        if (panel == null) {
            throw new AssertionError("Map is null!");
        } else {
            mapPanel = panel;
        }
    }

    /**
     * Only the compact panel is toggled. If the map is not large, the map is shown or hidden;
     * otherwise the camera is, because setVisible on an enlarged BasePanelFragment throws.
     */
    public void setPanelShown(boolean isShown) {
        if (mapPanel == null || cameraPanel == null)
            throw new AssertionError("Map or Camera is null!");
        if (!mapPanel.isLargeMode())
            mapPanel.setVisible(isShown);
        else
            cameraPanel.setVisible(isShown);
    }

    public void setCameraPanel(SwitchablePanel panel) {
        if (panel == null) {
            throw new AssertionError("Camera is null!");
        } else {
            cameraPanel = panel;
        }
    }

    /**
     * Matches by reference. A panel that is neither registered one throws, so removing the same
     * panel twice also throws.
     */
    public void removePanel(SwitchablePanel view) {
        if (view == mapPanel)
            mapPanel = null;
        else if (view == cameraPanel)
            cameraPanel = null;
        else
            throw new AssertionError("Unregister Resizeable Observer is WRONG!");
    }
}
