/*
 * Keeps counter sets as a tree of nodes below a nameless root, with paths split on the delimiter
 * taken literally. Every lookup and change to the tree is synchronized on the manager. Increments
 * do not take that lock: they follow parent links up to the root and add to atomic counters in
 * each node on the way, so the root counts everything. Moving a node changes only its links and
 * name, not any values.
 */
package cern.cmw.util.counter.impl;

import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.CounterSet;
import cern.cmw.util.counter.ImmutableCounterSet;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Tree of counter sets: an increment is added to the set and to all its parents up to the root.
 */
public class CounterManagerImpl implements CounterManager {

    private final String delimiter;
    private final Node root = new Node(null, "");

    public CounterManagerImpl(String delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public String getDelimiter() {
        return delimiter;
    }

    @Override
    public ImmutableCounterSet getRootCounter() {
        return root;
    }

    @Override
    public synchronized CounterSet createOrGetCounter(String path) {
        Node node = root;
        // With delimiter "#", "Connection_Stats#12#3" gives three levels. split drops trailing
        // empty parts, so "a#" addresses the same node as "a". An empty path gives one level named
        // "", not the root.
        for (String name : split(path)) {
            final Node parent = node;
            // Missing levels are created in order, while existing nodes, and the counts they hold,
            // are reused. The parent is copied into a final local so the lambda can capture it.
            node = parent.children.computeIfAbsent(name, n -> new Node(parent, n));
        }
        return node;
    }

    @Override
    public synchronized CounterSet getCounter(String path) {
        return find(path);
    }

    @Override
    public synchronized void removeCounter(String path) {
        // An unknown path makes find return null, which detach ignores.
        detach(find(path));
    }

    @Override
    public synchronized void removeCounter(ImmutableCounterSet counter) {
        // A set that is not a Node of this kind is ignored. The root has no parent, so detaching
        // it does nothing.
        if (counter instanceof Node) {
            detach((Node) counter);
        }
    }

    @Override
    public synchronized void moveCounter(String oldPath, String newPath) {
        final Node node = find(oldPath);
        // The root cannot be moved, and an unknown old path leaves the tree as it is.
        if (node == null || node == root) {
            return;
        }
        // The counts already added to the old parents stay there, and the new parents see only
        // increments made after the move.
        detach(node);
        final String[] names = split(newPath);
        Node parent = root;
        for (int i = 0; i < names.length - 1; i++) {
            final Node above = parent;
            parent = above.children.computeIfAbsent(names[i], n -> new Node(above, n));
        }
        // put replaces any node already at the new path, and that node's subtree leaves the tree
        // with it.
        node.name = names[names.length - 1];
        node.parent = parent;
        parent.children.put(node.name, node);
    }

    private Node find(String path) {
        Node node = root;
        for (String name : split(path)) {
            node = node.children.get(name);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    private void detach(Node node) {
        if (node != null && node.parent != null) {
            // Two-argument remove deletes the entry only while it still maps to this node, so a
            // different node that was put under the same name is kept.
            node.parent.children.remove(node.name, node);
        }
    }

    private String[] split(String path) {
        // Pattern.quote makes a delimiter such as "." or "|" match literally, not as a regular
        // expression.
        return path.split(Pattern.quote(delimiter));
    }

    private static final class Node implements CounterSet {
        private volatile String name;
        private volatile Node parent;
        /**
         * children is a plain HashMap and is only touched under the manager's lock. values is
         * concurrent because increment and getValue run without that lock.
         */
        private final Map<String, Node> children = new HashMap<>();
        private final Map<String, AtomicLong> values = new ConcurrentHashMap<>();

        Node(Node parent, String name) {
            this.parent = parent;
            this.name = name;
        }

        @Override
        public long getValue(String key) {
            final AtomicLong value = values.get(key);
            return value == null ? 0 : value.get();
        }

        @Override
        public void increment(String key) {
            // Incrementing "x" on the node at Connection_Stats#12#3 adds 1 to four nodes: 3, 12,
            // Connection_Stats and the root. Because parent is volatile, the walk sees a move made
            // by another thread.
            for (Node node = this; node != null; node = node.parent) {
                node.values.computeIfAbsent(key, k -> new AtomicLong()).incrementAndGet();
            }
        }
    }
}
