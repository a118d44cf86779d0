/*
 * Checks PullParseService directly, without starting MainActivity. ReadXmlByPull is given an RSS
 * string, and GetFirstByPull is given a URL served by a ContentServer over a temporary folder. rss
 * and item build minimal RSS 2.0 documents that declare the content module namespace. Each
 * description is wrapped in CDATA, so its HTML reaches the parser as text. Every test passes the
 * same document under several program keys, because the parser chooses its branch by program.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.mixReader.model.News;
import com.tf.mixReader.tools.PullParseService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import contentserver.ContentServer;

/** PullParseService, how the RSS sections turn a feed into rows. */
@RunWith(RobolectricTestRunner.class)
public class PullParseServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String rss(String items) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\""
				+ " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Feed</title>"
				+ "<link>http://feed.example/</link><description>channel</description>" + items + "</channel></rss>";
	}

	private static String item(String inner, String description) {
		return "<item>" + inner + "<description><![CDATA[" + description + "]]></description></item>";
	}

	/** Zhihu and Douban take the share url from guid (Zhihu also keeps div.content), the others from link. */
	@Test
	public void shareUrlFromGuidForZhihuAndDoubanElseFromLink() throws Exception {
		// The item has both link and guid, so the value in shareurl shows which of the two the
		// program read.
		String xml = rss(item("<title>T</title><link>http://site.example/link</link><guid>http://site.example/guid</guid>"
				+ "<author>Au</author><pubDate>Mon, 06 Jan 2025 18:20:00 +0800</pubDate>",
				"<div class=\"content\"><p>body</p></div>"));
		for (String program : new String[] { "zhihu", "douban", "jianshu" }) {
			List<News> list = PullParseService.ReadXmlByPull(xml, program);
			assertEquals(1, list.size());
			News n = list.get(0);
			assertEquals("T", n.title);
			assertEquals("Au", n.author);
			assertEquals(program, n.program);
			// ReadXmlByPull keeps the pubDate text with the "+0800" offset cut off, which leaves
			// the trailing space. GetFirstByPull reformats the date instead.
			assertEquals("Mon, 06 Jan 2025 18:20:00 ", n.subdate);
			assertEquals(program.equals("jianshu") ? "http://site.example/link" : "http://site.example/guid", n.shareurl);
			// Only "zhihu" fills substring, with the inner HTML of div.content.
			assertEquals(program.equals("zhihu") ? "<p>body</p>" : null, n.substring);
			assertTrue(n.description.contains("<p>body</p>"));
		}
	}

	/**
	 * Both branches: the cover is the first image, the second one after an avatar (none after an avatar
	 * alone), or the image element; GIFs, iframes, objects and embeds go; anchors lose their links; comment links are marked.
	 */
	@Test
	public void descriptionIsCleanedAndCoverChosen() throws Exception {
		// The first item exercises all of the cleanup rules. The others cover each way the cover
		// is chosen: first image, image element, no image, and an avatar alone.
		String xml = rss(item("<title>avatar</title>",
				"<img class=\"avatar\" src=\"http://img.example/avatar.png\"><p>text</p>"
						+ "<img src=\"http://img.example/pic.png\" style=\"width:460px\" border=\"0\">"
						+ "<img src=\"http://img.example/smile.gif\"><iframe src=\"http://video.example/1\"></iframe>"
						+ "<object data=\"x.swf\"></object><embed src=\"y.swf\">"
						+ "<a href=\"http://u.example/\" class=\"user\" target=\"_blank\" title=\"t\">@u</a>"
						+ "<div class=\"comments\"><a href=\"http://c.example/\">12 条回应</a></div>")
				+ item("<title>first</title>", "<img src=\"http://img.example/one.png\"><img src=\"http://img.example/two.png\">")
				+ item("<title>element</title><image>http://img.example/own.png</image>", "<img src=\"http://img.example/one.png\">")
				+ item("<title>text</title>", "<p>no picture</p>")
				+ item("<title>avatar alone</title>", "<img class=\"avatar\" src=\"http://img.example/avatar.png\"><p>only</p>"));
		for (String program : new String[] { "douban", "hahaha" }) {
			List<News> list = PullParseService.ReadXmlByPull(xml, program);
			assertEquals(5, list.size());
			News avatar = list.get(0);
			// The avatar image is skipped, so the next image, pic.png, becomes the cover.
			assertEquals("http://img.example/pic.png", avatar.image);
			String d = avatar.description;
			// The picture's style and border attributes are replaced with width="100%". The avatar
			// keeps its own markup.
			assertTrue(d.contains("<img src=\"http://img.example/pic.png\" width=\"100%\">"));
			assertTrue(d.contains("<img class=\"avatar\" src=\"http://img.example/avatar.png\">"));
			assertFalse(d.contains("gif"));
			assertFalse(d.contains("<iframe") || d.contains("<object") || d.contains("<embed"));
			// The user anchor loses href, class, target and title.
			assertTrue(d.contains("<a>@u</a>"));
			assertTrue(d.contains("<a class=\"mylinkclass\">12 条回应</a>"));
			assertEquals("http://img.example/one.png", list.get(1).image);
			// Any image after the cover stays in the description, resized to width 100%.
			assertTrue(list.get(1).description.contains("<img src=\"http://img.example/two.png\" width=\"100%\">"));
			// An image element wins over the description's first image.
			assertEquals("http://img.example/own.png", list.get(2).image);
			assertNull(list.get(3).image);
			assertTrue(list.get(3).description.contains("<p>no picture</p>"));
			// An avatar with no image after it leaves no cover. The text is still kept.
			assertNull(list.get(4).image);
			assertTrue(list.get(4).description.contains("<p>only</p>"));
		}
	}

	/**
	 * GetFirstByPull reads the first item from a URL: the listed programs take description, the
	 * others content:encoded (sspai's relative pictures get the site root, ifanr loses the two elements
	 * after its follow-us paragraph, or as many as there are); pubDate is reformatted.
	 */
	@Test
	public void getFirstByPullReadsTheFirstItemFromAServer() throws Exception {
		// The file's path under the root is the path the server answers for, so the URL is baseUrl
		// + "/feed.example/rss".
		File feed = new File(folder.getRoot(), "feed.example/rss");
		feed.getParentFile().mkdirs();
		String xml = rss("<item><title>first</title><pubDate>Mon, 06 Jan 2025 18:20:00 +0800</pubDate>"
				+ "<description><![CDATA[<p>summary</p><img src=\"http://img.example/d.png\" style=\"x\">]]></description>"
				+ "<content:encoded><![CDATA[<p>full</p><img src=\"/img/a.png\"><img src=\"/img/b.gif\"><iframe></iframe>]]>"
				+ "</content:encoded></item><item><title>second</title></item>");
		Files.write(feed.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		String follow = "<p>#欢迎关注爱范儿认证微信</p>";
		// In the ifanr document, the top-level follow-us paragraph drops itself and the two
		// paragraphs after it (A and B). The follow-us paragraph inside the div has only D after
		// it, so only D goes. That leaves C.
		Files.write(new File(folder.getRoot(), "feed.example/ifanr").toPath(), rss("<item><title>ifanr</title><content:encoded><![CDATA["
				+ follow + "<p>A</p><p>B</p><p>C</p><div>" + follow + "<p>D</p></div>]]></content:encoded></item>")
				.getBytes(StandardCharsets.UTF_8));
		ContentServer server = new ContentServer(folder.getRoot());
		server.start();
		TimeZone zone = TimeZone.getDefault();
		// GetFirstByPull formats the time in the default zone. Fixing the zone to +08:00 keeps the
		// hour as served, and the finally block restores the old zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			String url = server.baseUrl() + "/feed.example/rss";
			// "36kr" reads description, and the result holds only the first item. The second item
			// is ignored.
			List<News> kr = PullParseService.GetFirstByPull(url, "36kr");
			assertEquals(1, kr.size());
			assertEquals("first", kr.get(0).title);
			assertEquals("2025-01-06 18:20:00 周一", kr.get(0).subdate);
			assertEquals("http://img.example/d.png", kr.get(0).image);
			// The description's image loses its style attribute.
			assertTrue(kr.get(0).description.contains("<p>summary</p><img src=\"http://img.example/d.png\">"));

			List<News> sspai = PullParseService.GetFirstByPull(url, "sspai");
			assertEquals(1, sspai.size());
			String d = sspai.get(0).description;
			// "sspai" reads content:encoded, where a relative src gets the site root prefixed. The
			// description summary, the GIF and the iframe are all absent.
			assertTrue(d.contains("<p>full</p><img src=\"http://sspai.com/img/a.png\">"));
			assertFalse(d.contains("summary") || d.contains("gif") || d.contains("iframe"));

			String ifanr = PullParseService.GetFirstByPull(server.baseUrl() + "/feed.example/ifanr", "ifanr").get(0).description;
			assertTrue(ifanr.contains("<p>C</p>"));
			assertFalse(ifanr.contains("<p>A</p>") || ifanr.contains("<p>B</p>") || ifanr.contains("<p>D</p>"));
		} finally {
			TimeZone.setDefault(zone);
			server.stop();
		}
	}
}
