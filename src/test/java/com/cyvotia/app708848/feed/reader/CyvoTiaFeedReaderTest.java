/*
 * Checks what CyvoTiaFeedReader builds from in-memory RSS bytes: the Feed's URL, title, base URL
 * and entries, and each Entity's fields. A fixed two-item document covers a CDATA description, dc
 * and plain authors, categories, geo points, a media group, media content and enclosures. A second
 * test expects SAXException for bodies that are not RSS, and an empty list for a channel with no
 * items. Both tests go through read, which encodes the text as UTF-8 and passes a fixed URL that
 * the assertions compare back.
 */
package com.cyvotia.app708848.feed.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.util.DateUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

/** The RSS 2.0 fields the reader takes, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class CyvoTiaFeedReaderTest {

    /**
     * Item one has a guid and a full set of extension elements. Item two has no guid, no
     * description and the unparseable pubDate "soon", so it exercises the empty and fallback
     * cases.
     */
    private static final String FEED = "<?xml version=\"1.0\"?>"
            + "<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:media=\"http://search.yahoo.com/mrss/\""
            + " xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\"><channel><title>T</title><link>http://h/</link>"
            + "<item><title>One</title><link>http://h/1</link><guid isPermaLink=\"false\">id-1</guid>"
            + "<description><![CDATA[<p>Fish &amp; <b>chips</b><img src=\"x.png\"/></p>]]></description>"
            + "<dc:creator>Dee</dc:creator><category>A</category><category>B</category>"
            + "<pubDate>Mon, 06 Jan 2025 09:30:00 GMT</pubDate><geo:lat>1.5</geo:lat><geo:long>-2.5</geo:long>"
            + "<media:group><media:thumbnail url=\"http://h/t.png\"/><media:content url=\"http://h/i.jpg\" type=\"image/jpeg\"/></media:group>"
            + "<enclosure url=\"http://h/a.mp3\" type=\"audio/mpeg\"/></item>"
            + "<item><title>Two</title><link>http://h/2</link><author>ann@h (Ann)</author><pubDate>soon</pubDate>"
            + "<media:content url=\"http://h/v.mp4\" medium=\"video\"/><enclosure url=\"http://h/p.png\" type=\"image/png\"/></item>"
            + "</channel></rss>";

    /**
     * The URL argument is never fetched here: it only comes back through feed.getUrl(), while the
     * stream alone supplies the content.
     */
    private static Feed read(String xml) throws Exception {
        return new CyvoTiaFeedReader().read("http://h/feed.xml", new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsFeedAndItems() throws Exception {
        Feed feed = read(FEED);
        assertEquals("http://h/feed.xml", feed.getUrl());
        assertEquals("T", feed.getTitle());
        // The base URL is the channel's link element, not the URL given to read.
        assertEquals("http://h/", feed.getBaseUrl());
        assertEquals(2, feed.getEntries().size());

        // Item one is found by its guid "id-1", not its link, so a guid takes over as the entry's
        // key when present.
        Entity one = feed.findByUrl("id-1");
        assertEquals("http://h/1", one.getLink());
        // Content keeps the CDATA markup verbatim, entity included, while the summary on the next
        // line strips tags, decodes &amp; and drops the img, giving "Fish & chips".
        assertEquals("<p>Fish &amp; <b>chips</b><img src=\"x.png\"/></p>", one.getContent());
        assertEquals("Fish & chips", one.getSummary());
        assertEquals("Dee", one.getAuthorName());
        // Of the two category elements, only the first, "A", is kept.
        assertEquals("A", one.getCategory());
        // The expected date comes from DateUtils itself, so the check does not rest on a fixed
        // time zone or Date literal.
        assertEquals(DateUtils.parseRSSDate("Mon, 06 Jan 2025 09:30:00 GMT"), one.getPubdate());
        assertEquals("1.5", one.getGeoPointLat());
        assertEquals("-2.5", one.getGeoPointLong());
        // Thumbnail and image are both read from inside media:group, and the audio/mpeg enclosure
        // supplies the playable audio URL and its type.
        assertEquals("http://h/t.png", one.getThumbnailUrl());
        assertEquals("http://h/i.jpg", one.getImageUrl());
        assertEquals("http://h/a.mp3", one.getPlayableAudioUrl());
        assertEquals("audio/mpeg", one.getPlayableMediaType());

        // Item two has no guid, so its link serves as the lookup key.
        Entity two = feed.findByUrl("http://h/2");
        assertEquals("ann@h (Ann)", two.getAuthorName());
        // A missing description yields an empty string, not null.
        assertEquals("", two.getContent());
        // A media:content marked medium="video" becomes the video URL. An image/png enclosure
        // becomes the image URL and leaves the audio URL null.
        assertEquals("http://h/v.mp4", two.getPlayableVideoUrl());
        assertEquals("http://h/p.png", two.getImageUrl());
        assertNull(two.getPlayableAudioUrl());
        // A pubDate that does not parse leaves the date null instead of failing the read.
        assertNull(two.getPubdate());
    }

    @Test
    public void refusesWhatIsNotAnRssFeed() throws Exception {
        // A plain-text error body and an HTML page must each throw SAXException. fail is only
        // reached if read returns normally.
        for (String body : new String[] { "Not Found", "<html><body>hi</body></html>" }) {
            try {
                read(body);
                fail("read " + body);
            } catch (SAXException expected) {
            }
        }
        // A channel without items, with no XML prolog, parses to zero entries rather than an
        // error.
        assertEquals(0, read("<rss version=\"2.0\"><channel><title>E</title></channel></rss>").getEntries().size());
    }
}
