package cern.accsoft.commons.remoting;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.util.CollectionUtils;

/**
 * It schedules servers in round robin mode.
 * <p>
 * It marks a server as locked once the number of failed attempts on that server reaches
 * <code>numberOfAttemptsBeforeLock</code>. Locked servers are skipped until their locked time has passed.
 * </p>
 *
 */
public class SimpleServerScheduler implements ServerScheduler {

    /**
     * Orders servers by URL so the round robin order does not depend on set iteration order; two
     * servers with the same URL collapse to one.
     */
    private static final Comparator<RemoteServer> SERVERS_COMPARATOR = new Comparator<RemoteServer>() {
        @Override
        public int compare(RemoteServer s1, RemoteServer s2) {
            return s1.getUrl().compareTo(s2.getUrl());
        }
    };

    /**
     * Static, so lock state and retry counts are shared by every scheduler instance; each entry
     * holds the time until which the server is skipped.
     */
    private static final Map<RemoteServer, LocalDateTime> lockedServers = new HashMap<RemoteServer, LocalDateTime>();
    /**
     * Read and written while holding the lock on lockedServers.
     */
    private static final Map<RemoteServer, Integer> serversRetriesCounter = new HashMap<RemoteServer, Integer>();

    /**
     * Per-thread servers already tried in the current call; null means none.
     */
    private final ThreadLocal<Set<RemoteServer>> alreadyUsed = new ThreadLocal<Set<RemoteServer>>();
    /**
     * Per-thread last choice, giving each thread its own round robin position.
     */
    private final ThreadLocal<RemoteServer> recentlyUsed = new ThreadLocal<RemoteServer>();

    private int lockedTimeSeconds = 10 * 60;
    /**
     * With the default of 1 the first connection failure locks a server; 0 has the same effect,
     * since any count is at least 0.
     */
    private int numberOfAttemptsBeforeLock = 1;

    // Public methods ------

    @Override
    public <T extends BusinessService> T getServiceFrom(Set<RemoteServer> servers, Class<T> clazz) {
        if (CollectionUtils.isEmpty(servers)) {
            throw new IllegalArgumentException("No servers defined for class [" + clazz.getCanonicalName() + "]");
        }

        RemoteServer next = getNextServerFrom(servers);
        return next.<T> getServiceFor(clazz);
    }

    // Private methods ------

    /**
     * Returns the next server to be used for the proxies, taking into account the servers already used and the one
     * selected last.
     *
     * @param servers
     *            The servers to use.
     * @return The next server to use.
     */
    private RemoteServer getNextServerFrom(Set<RemoteServer> servers) {
        Set<RemoteServer> snapshot = new TreeSet<RemoteServer>(SERVERS_COMPARATOR);
        snapshot.addAll(servers);
        // Removes locked servers; expired locks are dropped first, so a server becomes usable
        // again once its time has passed.
        modifySnapshotsToIncludeLockedServers(snapshot);
        try {
            CyclicBuffer<RemoteServer> buffer = new CyclicBuffer<RemoteServer>(snapshot);
            RemoteServer next = getNextServerFrom(buffer, this.recentlyUsed.get());
            this.recentlyUsed.set(next);
            return next;
        } catch (NoValuesToBufferException e) {
            // This is a bit shady - I'm "casting" one exception to another.
            throw new NoServersFoundException();
        }
    }

    private void modifySnapshotsToIncludeLockedServers(Set<RemoteServer> snapshot) {
        // remove locked servers
        LocalDateTime now = LocalDateTime.now();
        synchronized (lockedServers) {
            // Iterates a copy because entries are removed from lockedServers inside the loop.
            Map<RemoteServer, LocalDateTime> copy = new HashMap<RemoteServer, LocalDateTime>(lockedServers);
            for (Map.Entry<RemoteServer, LocalDateTime> entry : copy.entrySet()) {

                // current time is after server's locked time -> server is unlocked
                if (entry.getValue().isBefore(now)) {
                    lockedServers.remove(entry.getKey());
                }
            }
            snapshot.removeAll(lockedServers.keySet());
        }
    }

    private RemoteServer getNextServerFrom(CyclicBuffer<RemoteServer> buffer, RemoteServer current) {
        if (current == null) {
            // A thread's first call always gets the server with the smallest URL.
            return buffer.head.value;
        }
        // If the last server is no longer in the snapshot, getNodeFor falls back to the head, so
        // scanning starts from the second server.
        CyclicBuffer.Node<RemoteServer> recent = buffer.getNodeFor(current);
        CyclicBuffer.Node<RemoteServer> tmp = recent.next;
        // Starts after the last server and goes once round; with servers A, B, C and last B, it
        // checks C, A, B in that order.
        do {
            RemoteServer next = tmp.value;
            if (checkServer(next)) {
                return next;
            }
            tmp = tmp.next;
        } while (tmp != recent.next);
        // Every available server was already tried in this call.
        throw new NoServersFoundException();
    }

    private boolean checkServer(RemoteServer next) {
        if (next == null) {
            return false;
        }
        if (alreadyUsed.get() == null) {
            return true;
        }
        return !alreadyUsed.get().contains(next);
    }

    @Override
    public void markServerAsUsed(RemoteServer server) {
        if (alreadyUsed.get() == null) {
            alreadyUsed.set(new HashSet<RemoteServer>());
        }
        alreadyUsed.get().add(server);
    }

    @Override
    public void lockServer(RemoteServer server) {
        if (server == null) {
            throw new RuntimeException("Remote server must not be null");
        }
        if (isToBeLocked(server)) {
            // With the default 600 seconds, a server locked now is skipped for the next ten
            // minutes.
            LocalDateTime lockedUntil = LocalDateTime.now().plusSeconds(lockedTimeSeconds);
            synchronized (lockedServers) {
                lockedServers.put(server, lockedUntil);
                // Resetting the count means a server must reach the threshold again after its lock
                // runs out.
                restartRetriesCounter(server);
            }
        }
    }

    private boolean isToBeLocked(RemoteServer server) {
        synchronized (lockedServers) {
            incrementRetriesCounter(server);
            return serversRetriesCounter.get(server) >= numberOfAttemptsBeforeLock;
        }
    }

    private void restartRetriesCounter(RemoteServer server) {
        serversRetriesCounter.put(server, 0);
    }

    private void incrementRetriesCounter(RemoteServer server) {
        if (!serversRetriesCounter.containsKey(server)) {
            serversRetriesCounter.put(server, 0);
        }
        serversRetriesCounter.put(server, serversRetriesCounter.get(server) + 1);
    }

    @Override
    public void releaseCurrentlyUsedServers() {
        alreadyUsed.set(null);
    }

    public void setLockedTimeSeconds(int lockedTimeSeconds) {
        if (lockedTimeSeconds < 0) {
            throw new RuntimeException("Time must not be negative");
        }
        this.lockedTimeSeconds = lockedTimeSeconds;
    }

    public void setNumberOfAttemptsBeforeLock(int numberOfAttemtsBeforeLock) {
        if (numberOfAttemtsBeforeLock < 0) {
            throw new RuntimeException("Number of attempts must not be negative");
        }
        this.numberOfAttemptsBeforeLock = numberOfAttemtsBeforeLock;
    }

    static class NoServersFoundException extends RuntimeException {

        private static final long serialVersionUID = 1084256439096526897L;
    }

    static class NoValuesToBufferException extends RuntimeException {

        private static final long serialVersionUID = -3853224835198004479L;
    }

    /**
     * A simple cyclic buffer implementation. Starting from a given node, the
     * do-while loop really can do a complete iteration of the collection. Just
     * note that the collection is immutable.
     *
     * @param <T> The type of the elements kept in the buffer.
     */
    private static class CyclicBuffer<T> {
        private final Node<T> head;
        private final Node<T> tail;

        /**
         * Links the values in set iteration order and joins the tail back to the head, so next is
         * never null.
         */
        private CyclicBuffer(Set<T> values) {
            if (CollectionUtils.isEmpty(values)) {
                throw new NoValuesToBufferException();
            }
            Iterator<T> iter = values.iterator();
            this.head = new Node<T>(iter.next());
            Node<T> tmp = this.head;
            while (iter.hasNext()) {
                tmp.next = new Node<T>(iter.next());
                tmp = tmp.next;
            }
            this.tail = tmp;
            this.tail.next = this.head;
        }

        private Node<T> getNodeFor(T value) {
            Node<T> tmp = this.head;
            do {
                if (tmp.value.equals(value)) {
                    return tmp;
                }
                tmp = tmp.next;
            } while (tmp != this.head);
            // A value not in the buffer maps to the head instead of failing.
            return this.head;
        }

        private static class Node<T> {
            private final T value;
            // Not final so I can circumbvent some problems at construction time.
            private Node<T> next;

            private Node(T value) {
                this.value = value;
            }
        }
    }
}
