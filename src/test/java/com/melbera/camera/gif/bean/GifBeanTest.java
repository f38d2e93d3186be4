package com.melbera.camera.gif.bean;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GifBeanTest {

    private static final String SEARCH = "{\"results\":[{\"id\":\"7\",\"title\":\"cat\",\"tags\":[\"cat\",\"funny\"],"
            + "\"itemurl\":\"http://127.0.0.1/view/7\",\"media\":[{"
            + "\"tinygif\":{\"url\":\"http://127.0.0.1/7-tiny.gif\",\"preview\":\"p1\",\"dims\":[110,100],\"size\":10},"
            + "\"mediumgif\":{\"url\":\"http://127.0.0.1/7-medium.gif\",\"preview\":\"p2\",\"dims\":[220,200],\"size\":20}}]}],"
            + "\"next\":\"1\"}";

    @Test
    public void tenorSearchAnswerParsesAndSurvivesParcel() {
        SearchResults results = new Gson().fromJson(SEARCH, SearchResults.class);
        TenorResult result = results.getResults().get(0);
        assertEquals("http://127.0.0.1/7-medium.gif", result.getGifUrl());
        assertArrayEquals(new int[]{220, 200}, result.getDims());
        assertEquals(1, result.getType());
        assertNull(results.getValue());

        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TenorResult copy = TenorResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(result.getGifUrl(), copy.getGifUrl());
        assertArrayEquals(result.getDims(), copy.getDims());
        assertEquals(1, copy.getMedia().size());
    }

    @Test
    public void answersWithoutTheirListLeaveItNull() {
        Gson gson = new Gson();
        assertNull(gson.fromJson("{}", SearchResults.class).getResults());
        assertNull(gson.fromJson("{}", TagList.class).getTags());
        assertEquals("cats", gson.fromJson("{\"tags\":[{\"searchterm\":\"cats\",\"name\":\"#cats\"}]}", TagList.class)
                .getTags().get(0).getSearchterm());
    }

    @Test
    public void gifSourceWrapsAPlainUrlAndEqualsByUrl() {
        GifSource source = new GifSource("http://127.0.0.1/a.gif", new int[]{1, 2});
        assertEquals(2, source.getType());
        assertEquals(new GifSource("http://127.0.0.1/a.gif", null), source);
        assertEquals(source.hashCode(), new GifSource("http://127.0.0.1/a.gif", null).hashCode());
        assertNotEquals(new GifSource("http://127.0.0.1/b.gif", new int[]{1, 2}), source);
    }
}
