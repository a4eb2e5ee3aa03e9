/*
 * Checks that TextImgAdapter binds a recycled row to the item at its new position: the title it
 * shows and the link a tap opens in WebViewActivity.
 */
package com.lc.sky.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.TextImgBean;
import com.lc.sky.ui.tool.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextImgAdapterTest extends AppTestSupport {
    private static TextImgBean item(String title, String url) {
        TextImgBean item = new TextImgBean();
        item.title = title;
        item.url = url;
        return item;
    }

    @Test
    public void aRowOpensTheLinkOfTheItemItShows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        TextImgAdapter adapter = new TextImgAdapter(host, Arrays.asList(item("First", "http://127.0.0.1/1"), item("Second", "http://127.0.0.1/2")));
        // This row is passed back as convertView for position 1 below. That checks the click
        // handler is rebound too, not left holding the first item's link.
        View row = adapter.getView(0, null, list);
        // the row is reused for the second item
        row = adapter.getView(1, row, list);
        assertEquals("Second", ((TextView) row.findViewById(R.id.textimg_title_tv)).getText().toString());
        row.findViewById(R.id.textimg_rootview).performClick();
        // getNextStartedActivity pops the intent the click sent, so its url extra shows which item
        // the handler used.
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/2", web.getStringExtra("url"));
    }
}
