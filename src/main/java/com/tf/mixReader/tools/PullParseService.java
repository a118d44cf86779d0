/*
 * Turns RSS-style XML into News objects with an XmlPullParser and cleans each item's HTML body
 * with Jsoup. ReadXmlByPull parses a whole feed held in a string and returns one News per closed
 * item element, each tagged with the given program name. GetFirstByPull opens a URL stream itself
 * and stops after the first item closes, so it returns at most one News, and it reformats that
 * item's pubDate through getSimpleDateFormat. Both keep a single current News that a start item
 * tag replaces and an end item tag adds to the list, and both choose per program which tags supply
 * the share link and the HTML body.
 */
package com.tf.mixReader.tools;

import android.util.Log;

import com.tf.mixReader.model.News;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullParseService
{

    /**
     * 解析网络调用返回的xml文本
     */

    public static List<News> ReadXmlByPull(String xmlText,String Program) throws Exception
    {
        // Result list; ReadXmlByPull adds one entry for each closing item tag, so a feed with no
        // item elements gives an empty list.
        List<News> listNews = new ArrayList<News>();
        // Current item being filled. It is null until the first item tag, so channel-level title
        // or pubDate tags before it are skipped; after an item closes it is not reset, so it still
        // refers to the News already added.
        News news = null;

        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();

        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        Log.i("PullParseXML", "getXML......");
        // The string is encoded to UTF-8 bytes and read back as UTF-8, so its characters reach the
        // parser unchanged.
        xmlPullParser.setInput(new ByteArrayInputStream(xmlText.getBytes("UTF-8")), "UTF-8");
        Log.i("PullParseXML", "PullParseXML....start....");

        // The first event is START_DOCUMENT, which the switch ignores; each pass handles one
        // event, then asks for the next at the bottom of the loop.
        int eventType = xmlPullParser.getEventType();

        while (eventType != xmlPullParser.END_DOCUMENT)
        {
            // getName returns null for text events; every comparison puts the literal first, so a
            // null name simply matches nothing.
            String nodeName = xmlPullParser.getName();
            switch (eventType)
            {

                case XmlPullParser.START_TAG:
                    // A start item tag opens a fresh News, and the tags below fill it until the
                    // matching end tag adds it to the list.
                    if ("item".equals(nodeName))
                    {
                        news = new News();
                    }
                    if ("pubDate".equals(nodeName) && news != null)
                    {
                        String pubdate = xmlPullParser.nextText();
                        // Only the literal +0800 is removed, wherever it appears, leaving the
                        // space before it; other offsets stay and the text is not reformatted,
                        // unlike in GetFirstByPull.
                        pubdate = pubdate.replace("+0800", "");
                        news.setSubdate(pubdate);
                    }
                    if ("title".equals(nodeName) && news != null)
                    {
                        // nextText reads an element that holds only text and leaves the parser on
                        // its end tag; if it throws here, the exception leaves the method and ends
                        // the whole parse, unlike the description handling below, which catches
                        // it.
                        news.setTitle(xmlPullParser.nextText());
                    }
                    if ("image".equals(nodeName) && news != null)
                    {
                        // An image tag sets the cover directly; when it comes before the
                        // description, the first-picture rule below leaves it in place.
                        news.setImage(xmlPullParser.nextText());
                    }
                    if ("author".equals(nodeName) && news != null)
                    {
                        news.setAuthor(xmlPullParser.nextText());
                    }
                    // For zhihu and douban the share URL comes from guid, and for every other
                    // program from link; the description cleanup is the same apart from the zhihu
                    // substring.
                    if ( "zhihu".equals(Program) || "douban".equals(Program))
                    {
                        if ("guid".equals(nodeName) && news != null)
                        {
                            news.setShareurl(xmlPullParser.nextText());
                        }
                        if ("description".equals(nodeName) && news != null)
                        {
                            try
                            {
                                // Jsoup.parse wraps the HTML fragment in html, head and body
                                // elements, so the description stored at the end is a full
                                // document, not the bare fragment.
                                Document doc = Jsoup.parse(xmlPullParser.nextText());
                                Elements links = doc.select("img");
                            /*获取图片，class为avatar的是头像*/
                                for (int i = 0; i < links.size(); i++)
                                {
                                    // getElementsByTag on an img element includes that element
                                    // itself, so attr reads this picture's own class and src.
                                    if (!(links.get(i).getElementsByTag("img").attr("class"))
                                            .equals("avatar"))
                                    {
                                        // Cover rule: the first picture is used only when it is
                                        // not an avatar and no cover is set yet. For pictures
                                        // [photo A, photo B] with no image tag, A becomes the
                                        // cover; for [avatar, photo B], the avatar branch picks B.
                                        if (news.getImage() == null && i == 0)
                                        {
                                            news.setImage(links.get(i).getElementsByTag("img")
                                                    .attr("src"));
                                        }
                                    }
                                    else if (links.size() > 1)
                                    {
                                        // Each avatar image makes the second image's src the
                                        // cover, replacing any earlier choice. An avatar alone
                                        // gives no cover.
                                        news.setImage(links.get(1).getElementsByTag("img")
                                                .attr("src"));
                                    }
                                    // Non-avatar pictures get a full-width attribute; avatars get
                                    // no width change.
                                    if ((!(links.get(i).getElementsByTag("img").attr("class"))
                                            .equals("avatar")))
                                    {
                                        links.get(i).getElementsByTag("img").attr("width", "100%");
                                    }
                                    // Inline style and border are dropped from every picture,
                                    // avatars included.
                                    links.get(i).getElementsByTag("img").removeAttr("style");
                                    links.get(i).getElementsByTag("img").removeAttr("border");
                                }
                            /*删除GIF图片*/
                                Elements link_gif = doc.select("img[src$=.gif]");// 对于img标签，gif结尾的图片删除
                                // GIF pictures are removed after the cover was chosen, so a cover
                                // whose src ends in .gif stays set even though the picture is gone
                                // from the body.
                                for (int i = 0; i < link_gif.size(); i++)
                                {
                                    System.out.println("---------------删除GIF文件---------------");
                                    Element e = link_gif.get(i);
                                    e.remove();

                                }
                            /*删除iframe标签*/
                                Elements link_iframe = doc.select("iframe");
                                // Frames, objects and embeds are removed with their content, so
                                // none of them remain in the stored body.
                                for (int i = 0; i < link_iframe.size(); i++)
                                {

                                    Element e = link_iframe.get(i);
                                    e.remove();

                                }
                            /*删除obeject标签*/
                                Elements link_object = doc.select("object");
                                for (int i = 0; i < link_object.size(); i++)
                                {

                                    Element e = link_object.get(i);
                                    e.remove();

                                }
                            /*删除emb标签*/
                                Elements link_embed = doc.select("embed");
                                for (int i = 0; i < link_embed.size(); i++)
                                {

                                    Element e = link_embed.get(i);
                                    e.remove();

                                }
                                // Every link loses its href and the other listed attributes, so
                                // its text stays but it no longer works as a link.
                                Elements a_href = doc.select("a");
                                for (int i = 0; i < a_href.size(); i++)
                                {

                                    a_href.get(i).getElementsByTag("a").removeAttr("class");
                                    a_href.get(i).getElementsByTag("a").removeAttr("title");
                                    a_href.get(i).getElementsByTag("a").removeAttr("href");
                                    a_href.get(i).getElementsByTag("a").removeAttr("target");
                                    a_href.get(i).getElementsByTag("a").removeAttr("nick-name");
                                    a_href.get(i).getElementsByTag("a").removeAttr("usercard");
                                }
                                // For zhihu, the inner HTML of div.content, already cleaned by the
                                // steps above, is stored separately from the full description.
                                if ("zhihu".equals(Program))
                                {
                                    news.setSubstring(doc.select("div.content").html());
                                }
                                Elements comments = doc.select("div.comments a");
                                // The class was just stripped from every link, so links inside
                                // div.comments end up with mylinkclass as their only class.
                                comments.addClass("mylinkclass");
                                // Stores the cleaned document; this must come after all edits,
                                // because doc.html() renders the tree as it stands at that moment.
                                news.setDescription(doc.html());
                            }
                            catch (Exception e)
                            {
                                // A failure here is only printed; parsing goes on and the item may
                                // be added without a description.
                                e.printStackTrace();
                            }
                        }


                    }
                    else
                    {
                        if ("link".equals(nodeName) && news != null)
                        {
                            news.setShareurl(xmlPullParser.nextText());
                        }
                        if ("description".equals(nodeName) && news != null)
                        {
                            try
                            {

                                // Same cleanup as in the zhihu and douban branch, without the
                                // div.content substring.
                                Document doc = Jsoup.parse(xmlPullParser.nextText());
                                Elements links = doc.select("img");
                            /*获取图片，class为avatar的是头像*/
                                for (int i = 0; i < links.size(); i++)
                                {
                                    if (!(links.get(i).getElementsByTag("img").attr("class"))
                                            .equals("avatar"))
                                    {
                                        if (news.getImage() == null && i == 0)
                                        {
                                            news.setImage(links.get(i).getElementsByTag("img")
                                                    .attr("src"));
                                        }
                                    }
                                    else if (links.size() > 1)
                                    {
                                        // Second copy of the avatar rule: for [avatar, photo B,
                                        // photo C], B becomes the cover even if an image tag had
                                        // set one earlier.
                                        news.setImage(links.get(1).getElementsByTag("img")
                                                .attr("src"));
                                    }
                                    if ((!(links.get(i).getElementsByTag("img").attr("class"))
                                            .equals("avatar")))
                                    {
                                        links.get(i).getElementsByTag("img").attr("width", "100%");
                                    }
                                    links.get(i).getElementsByTag("img").removeAttr("style");
                                    links.get(i).getElementsByTag("img").removeAttr("border");
                                }
                            /*删除GIF图片*/
                                Elements link_gif = doc.select("img[src$=.gif]");// 对于img标签，gif结尾的图片删除
                                for (int i = 0; i < link_gif.size(); i++)
                                {
                                    System.out.println("---------------删除GIF文件---------------");
                                    Element e = link_gif.get(i);
                                    e.remove();
                                }
                            /*删除iframe标签*/
                                Elements link_iframe = doc.select("iframe");
                                for (int i = 0; i < link_iframe.size(); i++)
                                {
                                    Element e = link_iframe.get(i);
                                    e.remove();

                                }
                            /*删除obeject标签*/
                                Elements link_object = doc.select("object");
                                for (int i = 0; i < link_object.size(); i++)
                                {

                                    Element e = link_object.get(i);
                                    e.remove();

                                }
                            /*删除emb标签*/
                                Elements link_embed = doc.select("embed");
                                for (int i = 0; i < link_embed.size(); i++)
                                {

                                    Element e = link_embed.get(i);
                                    e.remove();

                                }
                                Elements a_href = doc.select("a");
                                for (int i = 0; i < a_href.size(); i++)
                                {

                                    a_href.get(i).getElementsByTag("a").removeAttr("class");
                                    a_href.get(i).getElementsByTag("a").removeAttr("title");
                                    a_href.get(i).getElementsByTag("a").removeAttr("href");
                                    a_href.get(i).getElementsByTag("a").removeAttr("target");
                                    a_href.get(i).getElementsByTag("a").removeAttr("nick-name");
                                    a_href.get(i).getElementsByTag("a").removeAttr("usercard");
                                }
                                Elements comments = doc.select("div.comments a");
                                comments.addClass("mylinkclass");
                                news.setDescription(doc.html());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The program name is set only here, at the closing item tag, just before the
                    // News joins the list.
                    if ("item".equals(nodeName))
                    {
                        news.setProgram(Program);
                        listNews.add(news);
                    }
                    break;

                default:
                    break;

            }
            // After nextText the parser already sits on that element's end tag, so next moves past
            // it and the switch never sees it; only item end tags matter here.
            eventType = xmlPullParser.next();
        }
        return listNews;

    }
    /**
     * Reads the feed at xmlUrlPath and returns a list holding just the first item, or an empty
     * list when no item closes. Which tag supplies the body depends on Program: description for
     * the listed programs, content:encoded for the rest. No share URL, author, image tag or
     * program name is set here.
     */
    public static List<News> GetFirstByPull (String xmlUrlPath,String Program) throws Exception{
        List<News> firstlistNews = new ArrayList<News>();
        News news = null;
        // Cleared at the first closing item tag, which ends the loop before the rest of the feed
        // is handled.
        Boolean flag = true;
        URL url = new URL(xmlUrlPath);
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        Log.i("PullParseXML", "getXML......");
        // The connection and read happen on the calling thread; on Android, network access on the
        // main thread throws NetworkOnMainThreadException.
        InputStream inputStream = url.openConnection().getInputStream();
        // The stream is read as UTF-8 and closed after the loop.
        xmlPullParser.setInput(inputStream, "UTF-8");
        Log.i("PullParseXML", "PullParseXML....start....");

        int eventType = xmlPullParser.getEventType();

        while (eventType != xmlPullParser.END_DOCUMENT && flag == true)
        {
            String nodeName = xmlPullParser.getName();
            switch (eventType)
            {

                case XmlPullParser.START_TAG:
                    if ("item".equals(nodeName))
                    {
                        news = new News();
                    }
                    if ("pubDate".equals(nodeName) && news != null)
                    {
                        String pubdate = xmlPullParser.nextText();
                        // Unlike the string parser, pubDate is parsed and reformatted here. Text
                        // that Date cannot parse is kept as it is.
                        String newdate = pubdate;
                        try
                        {
                            // Reformatting goes through Date parsing; see getSimpleDateFormat for
                            // the output form.
                            newdate = getSimpleDateFormat(pubdate);
                        }
                        catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                        }
                        news.setSubdate(newdate);
                    }
                    if ("title".equals(nodeName) && news != null)
                    {
                        news.setTitle(xmlPullParser.nextText());
                    }
                    // These eight programs take their HTML body from description; every other
                    // program uses content:encoded.
                    if ("36kr".equals(Program) || "dgtle".equals(Program) || "engadget".equals(Program) || "evolife".equals(Program)
                            || "geekpark".equals(Program) || "zhihu".equals(Program) || "kuailiyu".equals(Program) || "cnmo".equals(Program))
                    {
                        if ("description".equals(nodeName) && news != null)
                        {
                            try
                            {
                                Document doc = Jsoup.parse(xmlPullParser.nextText());
                                Elements links = doc.select("img");
                                /*第一张图片作为封面*/
                                for (int i = 0; i < links.size(); i++)
                                {
                                    // This cover rule has no avatar check: the first picture
                                    // becomes the cover when none is set, and later pictures never
                                    // replace it.
                                    if (news.getImage() == null && i == 0)
                                    {
                                        news.setImage(links.get(i).getElementsByTag("img")
                                                .attr("src"));
                                    }

                                    links.get(i).getElementsByTag("img").removeAttr("style");
                                    links.get(i).getElementsByTag("img").removeAttr("border");
                                }
                            /*删除GIF图片*/
                                Elements link_gif = doc.select("img[src$=.gif]");// 对于img标签，gif结尾的图片删除
                                // As in ReadXmlByPull, GIFs are removed only after the cover is
                                // taken.
                                for (int i = 0; i < link_gif.size(); i++)
                                {
                                    System.out.println("---------------删除GIF文件---------------");
                                    Element e = link_gif.get(i);
                                    e.remove();

                                }
                            /*删除iframe标签*/
                                Elements link_iframe = doc.select("iframe");
                                for (int i = 0; i < link_iframe.size(); i++)
                                {

                                    Element e = link_iframe.get(i);
                                    e.remove();

                                }
                            /*删除obeject标签*/
                                Elements link_object = doc.select("object");
                                for (int i = 0; i < link_object.size(); i++)
                                {

                                    Element e = link_object.get(i);
                                    e.remove();

                                }
                            /*删除emb标签*/
                                Elements link_embed = doc.select("embed");
                                for (int i = 0; i < link_embed.size(); i++)
                                {

                                    Element e = link_embed.get(i);
                                    e.remove();

                                }
                                Elements a_href = doc.select("a");
                                for (int i = 0; i < a_href.size(); i++)
                                {

                                    a_href.get(i).getElementsByTag("a").removeAttr("class");
                                    a_href.get(i).getElementsByTag("a").removeAttr("title");
                                    a_href.get(i).getElementsByTag("a").removeAttr("href");
                                    a_href.get(i).getElementsByTag("a").removeAttr("target");
                                    a_href.get(i).getElementsByTag("a").removeAttr("nick-name");
                                    a_href.get(i).getElementsByTag("a").removeAttr("usercard");
                                }


                                // No avatar width, substring or comment-link class is applied in
                                // this branch, so the stored body differs from ReadXmlByPull's.
                                news.setDescription(doc.html());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }
                    else
                    {


                        // The factory's parser is not namespace aware by default, so getName
                        // returns the prefixed name content:encoded as written.
                        if ("content:encoded".equals(nodeName) && news != null)
                        {
                            try
                            {

                                Document doc = Jsoup.parse(xmlPullParser.nextText());
                                Elements links = doc.select("img");
                                /*第一张图片作为封面*/
                                for (int i = 0; i < links.size(); i++)
                                {
                                    // The cover is taken from picture 0 before the sspai prefix is
                                    // added, so for sspai it keeps a relative src.
                                    if (news.getImage() == null && i == 0)
                                    {
                                        news.setImage(links.get(i).getElementsByTag("img")
                                                .attr("src"));
                                    }

                                    links.get(i).getElementsByTag("img").removeAttr("style");
                                    links.get(i).getElementsByTag("img").removeAttr("border");
                                    if(Program.equals("sspai")){
                                        String strUrl = links.get(i).getElementsByTag("img").attr("src");
                                        if(!strUrl.startsWith("http://") && !strUrl.startsWith("https://")){
                                            strUrl = "http://sspai.com"+strUrl;
                                            links.get(i).getElementsByTag("img").attr("src",strUrl);
                                            System.out.println("--------------src:"+links.get(i).getElementsByTag("img").attr("src"));
                                        }

                                    }

                                }
                            /*删除GIF图片*/
                                Elements link_gif = doc.select("img[src$=.gif]");// 对于img标签，gif结尾的图片删除
                                for (int i = 0; i < link_gif.size(); i++)
                                {
                                    System.out.println("---------------删除GIF文件---------------");
                                    Element e = link_gif.get(i);
                                    e.remove();

                                }
                            /*删除iframe标签*/
                                Elements link_iframe = doc.select("iframe");
                                for (int i = 0; i < link_iframe.size(); i++)
                                {

                                    Element e = link_iframe.get(i);
                                    e.remove();

                                }
                            /*删除obeject标签*/
                                Elements link_object = doc.select("object");
                                for (int i = 0; i < link_object.size(); i++)
                                {

                                    Element e = link_object.get(i);
                                    e.remove();

                                }
                            /*删除emb标签*/
                                Elements link_embed = doc.select("embed");
                                for (int i = 0; i < link_embed.size(); i++)
                                {

                                    Element e = link_embed.get(i);
                                    e.remove();

                                }
                                Elements a_href = doc.select("a");
                                for (int i = 0; i < a_href.size(); i++)
                                {

                                    a_href.get(i).getElementsByTag("a").removeAttr("class");
                                    a_href.get(i).getElementsByTag("a").removeAttr("title");
                                    a_href.get(i).getElementsByTag("a").removeAttr("href");
                                    a_href.get(i).getElementsByTag("a").removeAttr("target");
                                    a_href.get(i).getElementsByTag("a").removeAttr("nick-name");
                                    a_href.get(i).getElementsByTag("a").removeAttr("usercard");
                                }
                            /*判断是否为ifanr*/
                                if("ifanr".equals(Program))
                                {
                                    // Only ifanr bodies are trimmed here; the marker paragraph
                                    // itself is kept, and only what follows it is removed.
                                    Elements p = doc.select("p");
                                    for(int i = 0;i < p.size();i++)
                                    {
                                        if(p.get(i).html().contains("#欢迎关注爱范儿认证微信"))
                                        {
                                            // The two siblings that follow are removed, as many
                                            // of them as there are.
                                            for (int k = 0; k < 2 && p.get(i).nextElementSibling() != null; k++)
                                            {
                                                p.get(i).nextElementSibling().remove();
                                            }
                                        }
                                    }
                                }
                                // Stored after the ifanr trim, so the trimmed HTML is what the
                                // item carries.
                                news.setDescription(doc.html());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }


                    break;
                case XmlPullParser.END_TAG:
                    if ("item".equals(nodeName))
                    {
                        firstlistNews.add(news);
                        // The first item ends the loop; its News is added without a program name.
                        flag = false;
                    }
                    break;

                default:
                    break;

            }
            eventType = xmlPullParser.next();
        }
        // Closed once the loop ends, which for a feed with items is right after the first one
        // closes.
        inputStream.close();
        return firstlistNews;

    }
    /**
     * 得到时间
     * @param Utcdate UTC时间
     * @return 格式化后的时间
     */
    public static String getSimpleDateFormat(String Utcdate){

        // Date(String) goes through Date.parse and throws IllegalArgumentException on text it
        // cannot read. GetFirstByPull catches that and keeps the text.
        Date utcDate=new Date(Utcdate);
        // Output uses the device's default time zone and Locale.CHINA, so the weekday from EEE is
        // written in Chinese; any offset in the input is applied by Date.parse before formatting.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEE", Locale.CHINA);

        // A new formatter is built on each call, so calls never share a SimpleDateFormat instance.
        return formatter.format(utcDate);
    }
}
