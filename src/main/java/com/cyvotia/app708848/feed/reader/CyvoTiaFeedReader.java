/*
 * Turns an RSS 2.0 document into a Feed whose entries are Entity items. The string overload parses
 * its argument into a URI. The URI overload opens that URI's stream and closes it around the
 * stream overload, which does the parsing. The stream overload builds a namespace-aware DOM,
 * requires an rss root with an un-namespaced channel child, then walks the channel's children: it
 * fills feed fields and passes each item to readItem, which sends enclosure and media content
 * elements to readMedia. Every loop goes through first and next, so text and comment nodes between
 * elements are never visited.
 */
package com.cyvotia.app708848.feed.reader;

import android.text.Html;

import com.cyvotia.app708848.feed.FeedReader;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.util.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads an RSS 2.0 document into a Feed and its Entity items. Anything that is not RSS 2.0 throws
 * a SAXException.
 */
public class CyvoTiaFeedReader extends FeedReader {

    @Override
    public Feed read(String urlStr) throws ParserConfigurationException, SAXException, IOException, URISyntaxException {
        // A malformed string fails here with URISyntaxException, before any connection is made.
        return read(new URI(urlStr));
    }

    @Override
    public Feed read(URI uri) throws ParserConfigurationException, SAXException, IOException {
        // URI.toURL throws IllegalArgumentException for a relative URI, so only absolute URIs
        // reach the network.
        InputStream stream = uri.toURL().openStream();
        try {
            // The uri's string form becomes the feed's url; the finally closes the stream whether
            // parsing returns or throws.
            return read(uri.toString(), stream);
        } finally {
            stream.close();
        }
    }

    @Override
    public Feed read(String urlStr, InputStream stream) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getLocalName returns null for parsed elements, so no name
        // below would ever match, and media or geo elements could not be told apart from plain RSS
        // ones.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(stream);

        Element root = document.getDocumentElement();
        // Any root other than rss, such as an Atom feed, or an rss root without an un-namespaced
        // channel ends in the exception below.
        Element channel = "rss".equals(root.getLocalName()) ? child(root, "channel") : null;
        if (channel == null) {
            throw new SAXException("Not an RSS feed: " + urlStr);
        }

        Feed feed = new Feed();
        feed.setUrl(urlStr);
        feed.setEntries(new LinkedList<Entity>());
        // Unknown elements are ignored; a repeated title, link or pubDate overwrites the earlier
        // value, so the last one wins.
        for (Element e = first(channel); e != null; e = next(e)) {
            String name = e.getLocalName();
            // Namespaced channel children are skipped here, so an atom:link cannot replace the
            // plain link.
            if (e.getNamespaceURI() != null) {
                continue;
            }
            if ("title".equals(name)) {
                feed.setTitle(text(e));
            } else if ("link".equals(name)) {
                feed.setBaseUrl(text(e));
            } else if ("pubDate".equals(name)) {
                feed.setPublicationDate(DateUtils.parseRSSDate(text(e)));
            } else if ("item".equals(name)) {
                feed.addItem(readItem(e));
            }
        }
        return feed;
    }

    /**
     * Un-namespaced children fill the standard RSS fields, while namespaced ones are matched on
     * local name alone, whatever their namespace. Content starts as an empty string so an item
     * without a description still has non-null content.
     */
    private Entity readItem(Element item) {
        Entity entity = new Entity();
        entity.setContent("");
        String guid = null;
        for (Element e = first(item); e != null; e = next(e)) {
            String name = e.getLocalName();
            if (e.getNamespaceURI() == null) {
                if ("guid".equals(name)) {
                    guid = text(e);
                } else if ("link".equals(name)) {
                    entity.setLink(text(e));
                } else if ("title".equals(name)) {
                    entity.setTitle(text(e));
                } else if ("description".equals(name)) {
                    String content = text(e);
                    entity.setContent(content);
                    // The summary is the description rendered from HTML to plain text, with the
                    // object replacement characters that fromHtml leaves for images removed. For
                    // example, "<p>Hi <img src=x></p>" gives "Hi".
                    entity.setSummary(Html.fromHtml(content).toString().replace("\uFFFC", "").trim());
                } else if ("pubDate".equals(name)) {
                    entity.setPubdate(DateUtils.parseRSSDate(text(e)));
                } else if ("author".equals(name)) {
                    entity.setAuthorName(text(e));
                } else if ("category".equals(name)) {
                    // Only the first category is kept.
                    if (entity.getCategory() == null) {
                        entity.setCategory(text(e));
                    }
                } else if ("enclosure".equals(name)) {
                    readMedia(entity, e);
                }
            } else if ("creator".equals(name)) {
                // A creator fills the author only if no author came earlier; an author element
                // that follows a creator still overwrites it.
                if (entity.getAuthorName() == null) {
                    entity.setAuthorName(text(e));
                }
            } else if ("lat".equals(name)) {
                entity.setGeoPointLat(text(e));
            } else if ("long".equals(name)) {
                entity.setGeoPointLong(text(e));
            } else if ("thumbnail".equals(name)) {
                // getAttribute gives an empty string when url is absent, and that empty string
                // replaces any earlier thumbnail.
                entity.setThumbnailUrl(e.getAttribute("url"));
            } else if ("content".equals(name)) {
                readMedia(entity, e);
            } else if ("group".equals(name)) {
                // media:group holds media:content and media:thumbnail
                for (Element m = first(e); m != null; m = next(m)) {
                    if ("thumbnail".equals(m.getLocalName())) {
                        entity.setThumbnailUrl(m.getAttribute("url"));
                    } else if ("content".equals(m.getLocalName())) {
                        readMedia(entity, m);
                    }
                }
            }
        }
        // A non-empty guid is the entity's url; otherwise the link is used, which stays null when
        // the item had neither.
        entity.setUrl(guid != null && guid.length() > 0 ? guid : entity.getLink());
        return entity;
    }

    /**
     * An enclosure or media:content: audio and video become playable urls, images the image url.
     */
    private void readMedia(Entity entity, Element e) {
        // DOM getAttribute returns an empty string for an absent attribute, so the checks below
        // need no null tests.
        String url = e.getAttribute("url");
        String type = e.getAttribute("type");
        String medium = e.getAttribute("medium");
        // Audio is tested before video and image, so an element with type audio/mpeg and medium
        // video counts as audio. A later media element overwrites the media type.
        if (type.startsWith("audio/") || medium.equals("audio")) {
            entity.setPlayableAudioUrl(url);
            entity.setPlayableMediaType(type);
        } else if (type.startsWith("video/") || medium.equals("video")) {
            entity.setPlayableVideoUrl(url);
            entity.setPlayableMediaType(type);
        } else if (type.startsWith("image/") || medium.equals("image")
                || ("content".equals(e.getLocalName()) && type.length() == 0 && medium.length() == 0)) {
            // This branch also catches a content element with neither type nor medium; an
            // enclosure lacking both sets nothing.
            entity.setImageUrl(url);
        }
    }

    /**
     * Returns the first direct child with that local name and no namespace, or null.
     */
    private static Element child(Element parent, String localName) {
        for (Element e = first(parent); e != null; e = next(e)) {
            if (localName.equals(e.getLocalName()) && e.getNamespaceURI() == null) {
                return e;
            }
        }
        return null;
    }

    private static Element first(Element parent) {
        Node node = parent.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element next(Element element) {
        Node node = element.getNextSibling();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String text(Element element) {
        // getTextContent joins the text of all descendants, CDATA included, before the trim.
        return element.getTextContent().trim();
    }
}
