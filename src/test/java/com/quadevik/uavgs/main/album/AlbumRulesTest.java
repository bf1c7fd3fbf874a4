/*
 * Plain unit tests: a burst photo expands to one file name per image number, and
 * GeoUtils.formatDuration turns seconds into a clock-style length.
 */
package com.quadevik.uavgs.main.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quadevik.uavgs.main.album.model.AlbumGoproObject;
import com.quadevik.uavgs.util.GeoUtils;

import org.junit.Test;

/**
 * The action camera album's rules: burst image names and video lengths.
 */
public class AlbumRulesTest {

    @Test
    public void burstImagesChangeOnlyTheImageNumber() {
        // The name's trailing four-digit number is replaced by each number from start to end, kept
        // zero-padded, so 9 to 10 gives 0009 and 0010.
        AlbumGoproObject burst = new AlbumGoproObject();
        burst.setImageUrl("G0010001.JPG");
        burst.setStartImage(1);
        burst.setEndImage(2);
        assertArrayEquals(new String[]{"G0010001.JPG", "G0010002.JPG"}, burst.getContinuousImageUrl());
        burst.setImageUrl("G0010009.JPG");
        burst.setStartImage(9);
        burst.setEndImage(10);
        assertArrayEquals(new String[]{"G0010009.JPG", "G0010010.JPG"}, burst.getContinuousImageUrl());
    }

    @Test
    public void videoLengthsPadMinutesAndSeconds() {
        // 3725 s is 1 h 2 min 5 s, so the hours field comes first and minutes and seconds are
        // padded to two digits.
        assertEquals("1:05", GeoUtils.formatDuration(65));
        assertEquals("1:02:05", GeoUtils.formatDuration(3725));
    }
}
