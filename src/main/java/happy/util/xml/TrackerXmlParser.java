/*
 * Reads an XML stream into a list of Tracker objects, one per item element, using a pull parser. A
 * Tracker is created at each item start tag. Its fields are filled from the text of the index,
 * picname, itemname, filename, ItemType and ItemIdX child elements, and it is added to the list at
 * the item's end tag.
 */
package happy.util.xml;

import android.util.Xml;

import happy.entity.Tracker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TrackerXmlParser {

    public List<Tracker> parse(InputStream xml) throws Exception {
        List<Tracker> tracekers = null;
        Tracker traker = null;
        XmlPullParser p = Xml.newPullParser();
        // The first event is START_DOCUMENT, which creates the list, so a document without item
        // elements returns an empty list.
        p.setInput(xml, "UTF-8");
        int event = p.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    tracekers = new ArrayList<Tracker>();
                    break;
                case XmlPullParser.START_TAG:
                    if (p.getName().equals("item")) {
                        traker = new Tracker();
                    } else if (p.getName().equals("index")) {
                        // Advancing once moves from a child's start tag to its text. The loop's
                        // own next call then lands on the child's end tag, which the END_TAG
                        // branch ignores.
                        event = p.next();
                        traker.setIndex(p.getText());
                    } else if (p.getName().equals("picname")) {
                        event = p.next();
                        traker.setPicname(p.getText());
                    } else if (p.getName().equals("itemname")) {
                        event = p.next();
                        traker.setItemname(p.getText());
                    } else if (p.getName().equals("filename")) {
                        event = p.next();
                        traker.setFilename(p.getText());
                    } else if (p.getName().equals("ItemType")) {
                        event = p.next();
                        // ItemType and ItemIdX text must be a decimal integer. Otherwise parseInt
                        // throws NumberFormatException, which propagates out of parse and the
                        // partial list is lost.
                        traker.setItemType(Integer.parseInt(p.getText()));
                    } else if (p.getName().equals("ItemIdX")) {
                        event = p.next();
                        traker.setItemIdX(Integer.parseInt(p.getText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (p.getName().equals("item")) {
                        tracekers.add(traker);
                        traker = null;
                    }
                    break;
            }
            event = p.next();
        }
        return tracekers;
    }

}
