/*
 * Queues each packet handed to AutoBinder.addPacketToSend on one daemon thread, so sends never
 * overlap and finish in the order given. send() opens a fresh broadcast-enabled UDP socket, sends,
 * then reads replies until one matches the packet's sequence number and reply command, or until
 * the one-second window runs out. It resends up to getImportance() more times. The listener runs
 * on that sender thread, getting null after all tries or any socket error. onDestroy interrupts
 * the running task and drops packets still queued.
 */
package vstc.TUVC.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;

/**
 * Sends the smart-home devices their UDP packets, one at a time: each packet goes out up to
 * importance + 1 times, a second apart, until the device answers it; its listener then gets
 * the answer, or null when none came.
 */
public class AutoService extends Service {

    private static final int WAIT_MS = 1000;

    private final AutoBinder binder = new AutoBinder();
    /**
     * A single thread is what serializes the packets. The daemon flag keeps it from holding the
     * process open.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AutoService");
            t.setDaemon(true);
            return t;
        }
    });

    public class AutoBinder extends Binder {
        public void addPacketToSend(final BasicPacket packet) {
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    PacketCheck reply = send(packet);
                    OnRecvListener listener = packet.getListener();
                    if (listener != null) {
                        listener.OnRecvData(reply);
                    }
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        sender.shutdownNow();
        super.onDestroy();
    }

    private static PacketCheck send(BasicPacket packet) {
        byte[] data = packet.getData();
        byte[] buf = new byte[1024];
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(WAIT_MS);
            // With importance 0 the packet is sent once; with 2 it is sent three times. Each try
            // waits up to WAIT_MS for its answer.
            for (int i = 0; i <= packet.getImportance(); i++) {
                socket.send(new DatagramPacket(data, data.length, packet.getAddress(), packet.getPort()));
                long end = System.currentTimeMillis() + WAIT_MS;
                // Packets that do not match are read and dropped. The deadline keeps such stray
                // traffic from stretching a try's wait much past WAIT_MS.
                while (System.currentTimeMillis() < end) {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(in);
                    } catch (SocketTimeoutException e) {
                        // A receive timeout ends this try and moves on to the next send.
                        break;
                    }
                    PacketCheck reply = PacketCheck.parse(buf, in.getLength());
                    // A reply counts only if its seq equals the packet's seq and its cmd equals
                    // byte 2 of the sent data with the REPLY bits set.
                    if (reply != null && reply.seq == packet.getSeq() && reply.cmd == ((data[2] & 0xff) | BasicPacket.REPLY)) {
                        return reply;
                    }
                }
            }
        } catch (Exception e) {
            // no network: no answer, after the same wait
            try {
                Thread.sleep(WAIT_MS);
            } catch (InterruptedException stop) {
                // The interrupt is flagged again, so the shutdown from onDestroy is still seen by
                // the sender thread.
                Thread.currentThread().interrupt();
            }
        } finally {
            if (socket != null) {
                // Each packet gets its own socket, and it is closed here on every path.
                socket.close();
            }
        }
        return null;
    }
}
