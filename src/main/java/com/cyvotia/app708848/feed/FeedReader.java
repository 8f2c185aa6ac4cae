/*
 * Abstract contract for parsing a feed into a Feed object from a url string, a URI, or an already
 * open stream paired with a url string. Subclasses supply the parsing, and the checked exceptions
 * cover XML parsing, I/O and url syntax.
 */
package com.cyvotia.app708848.feed;

import com.cyvotia.app708848.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedReader
{
    public abstract Feed read(String urlStr) throws ParserConfigurationException, SAXException, IOException, URISyntaxException;
    public abstract Feed read(URI uri) throws ParserConfigurationException, SAXException, IOException;
    public abstract Feed read(String urlStr, InputStream stream) throws ParserConfigurationException, SAXException, IOException;
}
