/*
 * Orders album objects newest first. A larger image time sorts earlier, so times 200 and 100 give
 * -1 and 200 comes first.
 */
package com.quadevik.uavgs.main.album;

import com.quadevik.uavgs.main.album.model.AlbumGoproObject;

import java.util.Comparator;

class ImageTimeComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // The casts are unchecked, so a list holding any other type throws ClassCastException
        // while sorting.
        AlbumGoproObject goproObject1 = (AlbumGoproObject) lhs;
        AlbumGoproObject goproObject2 = (AlbumGoproObject) rhs;
        return goproObject1.getImageTime() > goproObject2.getImageTime() ? -1
                : (goproObject1.getImageTime() == goproObject2.getImageTime() ? 0 : 1);
    }
}
