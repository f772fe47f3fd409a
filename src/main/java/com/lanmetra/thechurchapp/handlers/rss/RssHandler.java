/*
 * Turns an XML feed string into table rows in one forward pass of an Android pull parser, then
 * stores the finished list in the handler's items. getParser returns a new RssParser on each call,
 * and the parser keeps its per-item state only in local variables.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * a list of the items of an rss or atom feed; each row opens its link in the browser.
 */
public class RssHandler extends TableHandler {
    @Override
    public FeedParser getParser() {
        return new RssParser();
    }

    /**
     * reads rss &lt;item&gt; and atom &lt;entry&gt; elements: title and link.
     */
    static class RssParser implements FeedParser {
        @Override
        public void parse(String content, ActionHandler handler) throws Exception {
            final RssHandler rssHandler = (RssHandler) handler;
            final ArrayList<TableRow> rows = new ArrayList<>();
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));

            // row is non-null only between an item or entry start tag and its end tag; link is
            // reset for each item.
            TableRow row = null;
            String link = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                final String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("item".equals(name) || "entry".equals(name)) {
                        row = new TableRow();
                        link = null;
                    } else if ("title".equals(name)) {
                        // nextText consumes the text through the closing tag, so the loop never
                        // sees the title's END_TAG. A title before any item names the handler only
                        // if it has no title yet.
                        final String title = parser.nextText().trim();
                        if (row != null) {
                            row.title = title;
                        } else if (rssHandler.getTitle() == null) {
                            rssHandler.setTitle(title);
                        }
                    } else if ("link".equals(name) && row != null) {
                        // Atom gives the link as an href attribute and RSS as element text; when
                        // one item has several links, the last one wins.
                        final String href = parser.getAttributeValue(null, "href");
                        link = href != null ? href : parser.nextText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG && row != null && ("item".equals(name) || "entry".equals(name))) {
                    row.handler = NavigationHandler.CreateHandler("browser", link);
                    rows.add(row);
                    row = null;
                }
            }
            // Assigned only after the whole document parses; a parse exception propagates and
            // leaves the old items in place.
            rssHandler.items = rows;
        }
    }
}
