/*
 * Tests that JsonParser maps server JSON keys onto the model fields the screens read. Templates
 * come from data.tpls, videos from data.videos, and boutique items from a plain array. Each input
 * pairs a complete entry with one that lacks a required key. The tests therefore check both the
 * key-to-field mapping and that an incomplete entry is skipped, not fatal to the whole list.
 */
package com.velvilix.biubiu.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.fragment.boutique.BoutiqueItem;
import com.velvilix.biubiu.templatedetail.VideoEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Data models: what JsonParser writes is what the screens read, under the names they
 * read (TemplateAdapter, DownloadTask, TemplateItemHandler, TemplateDetailActivity; the players and
 * lists of VideoEntity; BoutiqueAdapter and ItemClickListener for links).
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void templatesAreReadUnderTheReadersNames() throws Exception {
        JSONObject tpl = new JSONObject("{\"id\":\"7\",\"title\":\"Cat\",\"desc\":\"A cat\",\"img_url\":\"http://h/7.png\","
                + "\"tpl_url\":\"http://h/7.zip\",\"tpl_size\":1234,\"v_play_url\":\"http://h/7.mp4\",\"v_url\":\"v\","
                + "\"vid\":\"v7\",\"use_times\":\"42\",\"music_url\":\"http://h/7.m4a\"}");
        // The second template has only desc and id, so it lacks the keys the parser requires.
        List<TemplateInfo> list = JsonParser.parseTemplates(new JSONObject().put("data",
                new JSONObject().put("tpls", new JSONArray().put(tpl).put(new JSONObject("{\"desc\":\"d\",\"id\":\"8\"}")))));

        // a template missing a required key is left out
        assertEquals(1, list.size());
        TemplateInfo info = list.get(0);
        assertEquals("7", info.id);
        // Keys are renamed: title to name, desc to description, img_url to coverUrl and tpl_url to
        // downloadUrl.
        assertEquals("Cat", info.name);
        assertEquals("A cat", info.description);
        assertEquals("http://h/7.png", info.coverUrl);
        assertEquals("http://h/7.zip", info.downloadUrl);
        // tpl_size is a JSON number and lands in a numeric field.
        assertEquals(1234, info.fileSize);
        // v_play_url, not v_url, becomes videoPath.
        assertEquals("http://h/7.mp4", info.videoPath);
        assertEquals("v7", info.videoId);
        // use_times stays a string.
        assertEquals("42", info.count);
        // music_url becomes remoteUrl.
        assertEquals("http://h/7.m4a", info.remoteUrl);
    }

    @Test
    public void videosAndBoutiqueItemsAreReadUnderTheReadersNames() throws Exception {
        JSONObject video = new JSONObject("{\"vid\":\"v1\",\"tid\":\"7\",\"tpl_title\":\"Cat\",\"play_url\":\"http://h/v1.mp4\","
                + "\"video_url\":\"http://h/v1.raw\",\"thumb_url\":\"http://h/v1.jpg\",\"username\":\"ann\",\"avatar\":\"http://h/a.png\","
                + "\"author\":\"u1\",\"usersex\":\"f\",\"like_cnt\":3,\"status\":1,\"upload_time\":1500000000}");
        // The second video has only vid, which is not enough to be kept.
        List<VideoEntity> videos = JsonParser.parseVideoList(new JSONObject().put("data",
                new JSONObject().put("videos", new JSONArray().put(video).put(new JSONObject("{\"vid\":\"no play url\"}")))));

        // an entry without play_url is left out
        assertEquals(1, videos.size());
        VideoEntity v = videos.get(0);
        assertEquals("v1", v.vid);
        assertEquals("7", v.templateId);
        // tpl_title becomes title, and tid becomes templateId.
        assertEquals("Cat", v.title);
        assertEquals("http://h/v1.mp4", v.videoPath);
        // play_url goes to videoPath and video_url to videoUrl, so the two must not be swapped.
        assertEquals("http://h/v1.raw", v.videoUrl);
        assertEquals("http://h/v1.jpg", v.coverUrl);
        assertEquals("ann", v.userName);
        assertEquals("http://h/a.png", v.avatarUrl);
        assertEquals("u1", v.authorId);
        assertEquals("f", v.userSex);
        assertEquals(3, v.likeCount);
        assertEquals(1, v.status);
        // upload_time is in seconds and is stored in milliseconds: 1500000000 * 1000 =
        // 1500000000000.
        assertEquals(1500000000000L, v.uploadTime);

        // Three items: a video item with its video, a link item (item_type 1) with url_info, and a
        // video item with no video.
        List<BoutiqueItem> items = JsonParser.parseBoutiqueItems(new JSONArray()
                .put(new JSONObject().put("item_type", 0).put("id", 11).put("video", video))
                .put(new JSONObject().put("item_type", 1).put("id", 12).put("url_info",
                        new JSONObject().put("android_url", "leobiubiu://selection").put("image_url", "http://h/b.png")))
                .put(new JSONObject().put("item_type", 0).put("id", 13)));
        // a video item without its video is dropped
        assertEquals(2, items.size());
        assertEquals("v1", items.get(0).template.vid);
        // The item's id, 11, is stored as its timestamp.
        assertEquals(11L, items.get(0).timestamp);
        // url_info's android_url becomes extra.linkUrl and image_url becomes extra.imageUrl.
        assertEquals("leobiubiu://selection", items.get(1).extra.linkUrl);
        assertEquals("http://h/b.png", items.get(1).extra.imageUrl);
        // A link item carries no video entity.
        assertTrue(items.get(1).template == null);
    }
}
