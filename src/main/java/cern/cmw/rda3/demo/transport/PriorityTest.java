/*
 * Demonstrates polling two inproc channels in a fixed priority order. One producer thread per
 * priority pushes an increasing message id every 100 ms, while the consumer on the main thread
 * waits on a poller over both PULL sockets. After each poll the consumer takes one message from
 * the lowest-indexed ready socket and then pauses 40 ms, so index 0 is served first whenever both
 * have data.
 */
package cern.cmw.rda3.demo.transport;

import org.zeromq.ZMQ;

import lombok.val;

public class PriorityTest {

    private static final int PRIO_MAX = 2;

    private static class Producer extends Thread {
        final ZMQ.Socket socket;

        Producer(final ZMQ.Context context, int prio) {
            socket = context.socket(ZMQ.PUSH);

            socket.connect("inproc://socket" + prio);
        }

        @Override
        public void run() {
            int id = 0;
            while (true) {
                // send
                val message = Integer.toString(id++);
                // A flag of 0 makes this a blocking send.
                socket.send(message.getBytes(), 0);

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static class Consumer {
        final ZMQ.Poller poller;
        final ZMQ.Socket[] socket = new ZMQ.Socket[PRIO_MAX];

        Consumer(final ZMQ.Context context) {

            poller = context.poller(PRIO_MAX);
            for (int i = 0; i < PRIO_MAX; i++) {
                socket[i] = context.socket(ZMQ.PULL);
                socket[i].bind("inproc://socket" + i);
                poller.register(socket[i], ZMQ.Poller.POLLIN);
            }
        }

        void run() {
            while (true) {
                System.out.println("polling...");
                val before = System.currentTimeMillis();
                // With no timeout this waits until at least one registered socket has input.
                poller.poll();
                System.out.println("took " + (System.currentTimeMillis() - before) + "ms");

                for (int i = 0; i < PRIO_MAX; i++) {
                    if (poller.pollin(i)) {
                        val data = socket[i].recv(0);
                        System.out.println("handle message of prio " + i + ", messageId=" + new String(data));
                        // Only one message is taken per poll round: if both sockets are ready,
                        // priority 0 is read and priority 1 stays queued for a later round.
                        break;
                    }
                }

                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void main(String[] args) {
        val context = ZMQ.context(0);
        // The consumer is built before any producer starts, so both inproc endpoints are already
        // bound when the producers connect to them.
        val consumer = new Consumer(context);

        // run producers
        for (int i = 0; i < PRIO_MAX; i++) {
            val producer = new Producer(context, i);
            producer.start();
        }

        // run consumer which calls zmq.poll
        consumer.run();
    }
}
