/*
 * Merges one or more library Android manifests into an app manifest as parsed DOM trees, then
 * writes the merged app document to the output path. main parses the app once and folds in each
 * library in turn. Top-level permission elements go before the app's application element. An
 * application child is either appended or, when the app already has one with the same tag and
 * android:name, supplemented with its unmatched children. Every copied subtree passes through
 * importClean, which imports it into the app document and rewrites its attributes recursively
 * through clean.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A small stand-in for the Android manifest merger (run with `java tools/ManifestMerge.java`):
 *   ManifestMerge OUT APP_MANIFEST LIB_MANIFEST...
 * Copies into the app manifest the permission / uses-permission elements and the application children
 * (activity, activity-alias, service, receiver, provider, meta-data, uses-library) of every
 * library manifest: ${applicationId} becomes the app package, ".Name" the library package + name,
 * tools:* attributes are dropped, tools:node="remove" elements skipped. A component the app
 * already has (same tag and android:name) gets the library's extra children (meta-data etc.).
 */
public class ManifestMerge {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    /**
     * Arguments are positional: args[0] is the output file, args[1] the app manifest, and args[2]
     * onward the library manifests.
     */
    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so getAttributeNS and getNamespaceURI see the android and
        // tools URIs; without it those lookups would not match.
        f.setNamespaceAware(true);
        Document app = f.newDocumentBuilder().parse(new File(args[1]));
        Element root = app.getDocumentElement();
        String appPkg = root.getAttribute("package");
        Element application = first(root, "application");
        int added = 0;
        for (int i = 2; i < args.length; i++) {
            Document lib = f.newDocumentBuilder().parse(new File(args[i]));
            Element lroot = lib.getDocumentElement();
            String libPkg = lroot.getAttribute("package");
            for (Element e : children(lroot)) {
                String tag = e.getTagName();
                if (tag.equals("uses-permission") || tag.equals("uses-permission-sdk-23") || tag.equals("permission")) {
                    Element copy = importClean(app, e, appPkg, libPkg);
                    // clean has already stripped the tools attributes from the copy, so the remove
                    // marker must be read from the original e.
                    if (find(root, copy) == null && !removed(e)) {
                        // Permissions are placed ahead of the application element rather than
                        // appended at the end of the root.
                        root.insertBefore(copy, application);
                        added++;
                    }
                }
            }
            Element lapp = first(lroot, "application");
            if (lapp == null) continue;
            for (Element e : children(lapp)) {
                if (removed(e)) continue;
                Element copy = importClean(app, e, appPkg, libPkg);
                Element have = find(application, copy);
                // If the app itself marks this component tools:node remove, the library version is
                // ignored; the app's marked element is deleted once all libraries are processed.
                if (have != null && removed(have)) continue;
                if (have == null) {
                    application.appendChild(copy);
                    added++;
                } else {
                    for (Element c : children(e)) {
                        // Unnamed children such as intent-filter are always appended, while named
                        // ones are added only when have has no same-tag child with the library's
                        // uncleaned name.
                        if (!removed(c) && (name(c).isEmpty() || find(have, c) == null)) {
                            have.appendChild(importClean(app, c, appPkg, libPkg));
                        }
                    }
                }
            }
        }
        if (application != null) {
            // children returns a snapshot list, so removing elements inside this loop does not
            // skip siblings.
            for (Element c : children(application)) if (removed(c)) application.removeChild(c);
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(app), new StreamResult(new File(args[0])));
        // The count covers only whole elements inserted, not children added to existing
        // components.
        System.out.println("manifest: " + added + " elements merged from " + (args.length - 2) + " library manifests");
    }

    static boolean removed(Element e) {
        String node = e.getAttributeNS(TOOLS, "node");
        return node.equals("remove") || node.equals("removeAll");
    }

    static String name(Element e) {
        return e.getAttributeNS(ANDROID, "name");
    }

    static Element find(Element parent, Element like) {
        String n = name(like);
        // An element without android:name never matches, so callers always treat it as new.
        if (n.isEmpty()) return null;
        for (Element c : children(parent)) {
            if (c.getTagName().equals(like.getTagName()) && n.equals(name(c))) return c;
        }
        return null;
    }

    static Element importClean(Document into, Element e, String appPkg, String libPkg) {
        Element copy = (Element) into.importNode(e, true);
        // component is true for the imported root, so its relative android:name is expanded
        // whatever its tag.
        clean(copy, appPkg, libPkg, true);
        return copy;
    }

    static void clean(Element e, String appPkg, String libPkg, boolean component) {
        NamedNodeMap attrs = e.getAttributes();
        List<Attr> drop = new ArrayList<>();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            // With namespace awareness the xmlns:tools declaration carries the xmlns namespace
            // URI, not TOOLS, so it is caught by its qualified name.
            if (TOOLS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())) {
                drop.add(a);
                continue;
            }
            String v = a.getValue().replace("${applicationId}", appPkg);
            // For example, with libPkg com.lib, android:name .Foo becomes com.lib.Foo; a value
            // ${applicationId}.files with appPkg com.app becomes com.app.files.
            if (component && ANDROID.equals(a.getNamespaceURI()) && a.getLocalName().equals("name")
                    && v.startsWith(".")) {
                v = libPkg + v;
            }
            a.setValue(v);
        }
        // Removal waits until after the scan because the attribute map is live, and removing by
        // index inside the loop would skip the next attribute.
        for (Attr a : drop) e.removeAttributeNode(a);
        for (Element c : children(e)) {
            String tag = c.getTagName();
            // Below the top level, only activity, service and receiver elements get relative names
            // expanded; every element still gets ${applicationId} substitution and tools
            // stripping.
            clean(c, appPkg, libPkg, tag.equals("activity") || tag.equals("service") || tag.equals("receiver"));
        }
    }

    static Element first(Element parent, String tag) {
        // Returns null when no child has the tag, which main checks for a library without an
        // application element.
        for (Element c : children(parent)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element) out.add((Element) n);
        }
        return out;
    }
}
