/*
 * Parses XML bytes into a DOM document and walks it with a small cursor. load builds the document,
 * selectNodes gathers the elements matching a slash path, and nextNode steps through them.
 * getValue and getList read the element nextNode last returned. The selection and the cursor are
 * instance state, so each load or select resets the walk and one parser serves one walk at a time.
 */
package happy.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 房间协议中的 XML 文本：加载，用 "//A" 或 "//A/B" 选出节点，逐个读取节点属性
 */
public class ConfigTextParser {

    private Document document;
    /**
     * Elements from the last selectNodes, in document order within each level.
     */
    private final List<Element> selected = new ArrayList<>();
    /**
     * Position of the element the next nextNode call returns.
     */
    private int next;
    private Element current;

    /** 按 XML 声明中的编码（默认 UTF-8）加载；数据末尾的 0 字节会被去掉 */
    public boolean load(byte[] data) {
        return load(data, null);
    }

    public boolean load(byte[] data, String charset) {
        if (data == null) return false;
        int len = data.length;
        while (len > 0 && data[len - 1] == 0) len--;
        try {
            InputSource source;
            // With no charset the parser reads raw bytes and takes the encoding from the XML
            // declaration. Otherwise the bytes are decoded to a String first, and the reader's
            // characters take precedence over any declared encoding.
            if (charset == null) {
                source = new InputSource(new ByteArrayInputStream(data, 0, len));
            } else {
                source = new InputSource(new StringReader(new String(data, 0, len, charset)));
            }
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (Exception e) {
            LogUtil.logException(e);
            document = null;
        }
        // next is not reset here; with selected empty, nextNode returns null until selectNodes
        // resets it.
        selected.clear();
        current = null;
        return document != null;
    }

    public boolean loadWithCharset(byte[] data, String charset) {
        return load(data, charset);
    }

    public boolean loadXml(byte[] data) {
        return load(data);
    }

    /** 选出路径上的所有节点，如 "//RU/UI"；有节点时返回 true */
    public boolean selectNodes(String path) {
        selected.clear();
        next = 0;
        current = null;
        if (document == null) return false;
        // Leading slashes are stripped, so "//RU/UI" gives ["RU", "UI"]; the first name matches at
        // any depth, later names only direct children.
        String[] names = path.replaceFirst("^/+", "").split("/");
        NodeList first = document.getElementsByTagName(names[0]);
        for (int i = 0; i < first.getLength(); i++) selected.add((Element) first.item(i));
        for (int n = 1; n < names.length; n++) {
            // A copy is needed because selected is cleared and refilled for each level of the
            // path.
            List<Element> parents = new ArrayList<>(selected);
            selected.clear();
            for (Element parent : parents) selected.addAll(children(parent, names[n]));
        }
        return !selected.isEmpty();
    }

    public boolean select(String path) { return selectNodes(path); }

    public boolean selectNode(String path) { return selectNodes(path); }

    public boolean selectSection(String path) { return selectNodes(path); }

    public boolean findSection(String path) { return selectNodes(path); }

    /** 移到下一个选中的节点，没有时返回 null */
    public Element nextNode(boolean unused) {
        // Past the last element current becomes null, so getValue then returns null and getList
        // returns an empty list.
        current = next < selected.size() ? selected.get(next++) : null;
        return current;
    }

    public Element getNode(boolean unused) { return nextNode(unused); }

    public Element getSection(boolean unused) { return nextNode(unused); }

    public Element findNext(boolean unused) { return nextNode(unused); }

    public Element readBlock(boolean unused) { return nextNode(unused); }

    /** 当前节点的属性，不存在时返回 null */
    public String getValue(String name) {
        // hasAttribute separates a missing attribute from an empty one, since DOM getAttribute
        // returns "" for both.
        return current != null && current.hasAttribute(name) ? current.getAttribute(name) : null;
    }

    public String getAttribute(String name) { return getValue(name); }

    /** 当前节点下名为 name 的子节点，每个子节点的属性为一个 Map */
    public ArrayList<Map<String, String>> getList(String name) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        if (current == null) return list;
        // Only direct children with exactly this tag name are read, not deeper descendants.
        for (Element e : children(current, name)) {
            Map<String, String> map = new HashMap<>();
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
            list.add(map);
        }
        return list;
    }

    public List<Map<String, String>> getNodeList(String name) { return getList(name); }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        // Walks direct children only and skips text, comment and other non-element nodes.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) list.add((Element) n);
        }
        return list;
    }
}
