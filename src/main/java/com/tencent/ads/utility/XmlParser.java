/*
 * Finds DOM element nodes by slash-separated name paths. getNodes does the walk: a leading "/"
 * starts from the owning document, each segment but the last follows only the first element child
 * with that name, and the last segment collects every matching element child. The other public
 * methods wrap it. They return the first node, its text, a copied list, or all texts, and the list
 * methods first drop a trailing "[*]".
 */
package com.tencent.ads.utility;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 按路径读取XML节点，如"/root/config/expiredtime"（从文档根开始）或"item/oid"（从给定节点开始）。
 */
public class XmlParser {

    /**
     * 路径上第一个节点的文本，找不到时为null。
     */
    public static String getNodeTextValue(Node node, String path) {
        Node target = getNode(node, path);
        if (target == null) {
            return null;
        }
        // getTextContent joins the text of all descendants, not just the direct text child.
        return target.getTextContent();
    }

    public static Node getNode(Node node, String path) {
        List<Node> nodes = getNodes(node, path);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /**
     * 路径上所有的节点（最后一级同名的都算）。
     */
    public static List<Node> getNodes(Node node, String path) {
        List<Node> result = new ArrayList<Node>();
        if (node == null || path == null) {
            return result;
        }
        Node current = node;
        if (path.startsWith("/")) {
            // A Document has no owner document, so a Document passed in is used as it is.
            current = node.getOwnerDocument() == null ? node : node.getOwnerDocument();
        }
        // Empty segments are dropped, so "a//b" equals "a/b", and a path of "/" returns the start
        // node itself.
        String[] names = path.split("/");
        List<String> parts = new ArrayList<String>();
        for (String name : names) {
            if (name.length() > 0) {
                parts.add(name);
            }
        }
        if (parts.isEmpty()) {
            result.add(current);
            return result;
        }
        // Example: with two <item> elements, "/root/item/oid" searches only under the first item.
        for (int i = 0; i < parts.size() - 1; i++) {
            current = firstChild(current, parts.get(i));
            if (current == null) {
                return result;
            }
        }
        String last = parts.get(parts.size() - 1);
        NodeList children = current.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && last.equals(child.getNodeName())) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * 路径上所有的节点；路径最后可以带"[*]"。
     */
    public static ArrayList<Node> getNodeList(Node node, String path) {
        return new ArrayList<Node>(getNodes(node, stripAll(path)));
    }

    /**
     * 路径上所有节点的文本；路径最后可以带"[*]"。
     */
    public static ArrayList<String> getNodeTextValueList(Node node, String path) {
        ArrayList<String> values = new ArrayList<String>();
        for (Node n : getNodes(node, stripAll(path))) {
            values.add(n.getTextContent());
        }
        return values;
    }

    private static String stripAll(String path) {
        // Only a trailing "[*]" is removed: "list/item[*]" becomes "list/item".
        if (path != null && path.endsWith("[*]")) {
            return path.substring(0, path.length() - 3);
        }
        return path;
    }

    private static Node firstChild(Node node, String name) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Text, comment and other non-element children are skipped.
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }
}
