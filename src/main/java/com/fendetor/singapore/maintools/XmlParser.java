package com.fendetor.singapore.maintools;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the server's XML replies. Tasks take each "info" element from the document and read its
 * "p1".."pN" children with getValue.
 */
public class XmlParser {

    private static final String TAG = "XmlParser";

    public XmlParser() {
    }

    /**
     * Returns null when the text is not well-formed XML; callers then fail on doc.toString()
     * inside their own try/catch.
     */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.e(TAG, "getDomElement: " + e.getMessage());
            return null;
        }
    }

    /**
     * Text of the first element named tagName under item, or "" when there is none, since the
     * value goes straight into the splitting helpers.
     */
    public String getValue(Element item, String tagName) {
        NodeList nodes = item.getElementsByTagName(tagName);
        if (nodes.getLength() == 0) {
            return "";
        }
        return nodes.item(0).getTextContent();
    }
}
