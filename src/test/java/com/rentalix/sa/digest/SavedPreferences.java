package com.rentalix.sa.digest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.prefs.Preferences;

import org.junit.rules.ExternalResource;

/**
 * Empties the digest package's Preferences node for a test and puts back what it held after it
 * (or removes the node, if there was none), and drops the cached enzyme list both times.
 */
public class SavedPreferences extends ExternalResource {
    private final Map saved = new HashMap();
    private boolean existed;
    Preferences node;

    protected void before() throws Exception {
        // This must be checked before userNodeForPackage, which creates the node if it is absent.
        // after() uses the answer to decide whether to remove the node.
        existed = Preferences.userRoot().nodeExists("/com/rentalix/sa/digest");
        node = Preferences.userNodeForPackage(Enzymes.class);
        String[] keys = node.keys();
        for (int i = 0; i < keys.length; i++) {
            saved.put(keys[i], node.get(keys[i], null));
        }
        // Each test sees an empty node, so Enzymes takes its seeding path unless the test writes
        // keys.
        node.clear();
        Enzymes.clear();
    }

    protected void after() {
        // The list is dropped again so the next reader does not keep the test's enzymes.
        Enzymes.clear();
        try {
            if (!existed) {
                node.removeNode();
                return;
            }
            node.clear();
            for (Iterator i = saved.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                node.put((String) e.getKey(), (String) e.getValue());
            }
            // The flush makes the restored values reach the backing store.
            node.flush();
        } catch (Exception e) {
            // after() declares no checked exceptions, so they are wrapped.
            throw new RuntimeException(e);
        }
    }
}
