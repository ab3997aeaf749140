/*
 * Stand-in for the smart-home SDK's CheckNewDevice (the SDK is not served by any registry here):
 * looks for devices on the network the phone is on. Every second, while isneedcheck holds, it
 * sends a search frame (see BasicPacket) to the broadcast address on port 5880, which the setting
 * elle.home.broadcast may point elsewhere, and reports each device that answers for the first time.
 */
package elle.home.hal.sdk;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import elle.home.database.OneDev;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;

public class CheckNewDevice {

    public interface OnDeviceListener {
        void onDeviceFound(List<OneDev> newdevs);

        void onOneDeviceFound(OneDev newdev);
    }

    /** The devices found so far, in the order they answered. */
    public List<OneDev> newdevs = new ArrayList<OneDev>();
    public boolean isneedcheck = true;

    private final OnDeviceListener listener;
    private volatile boolean running;
    private DatagramSocket socket;
    private Thread thread;

    public CheckNewDevice(Context context, OnDeviceListener listener) {
        this.listener = listener;
    }

    /** Starts the search in the background. */
    public synchronized void startCheck() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                search();
            }
        }, "CheckNewDevice");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops the search and waits for it to end. */
    public void stopCheck() {
        Thread t;
        synchronized (this) {
            running = false;
            t = thread;
            if (socket != null) {
                socket.close();
            }
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void search() {
        try {
            synchronized (this) {
                if (!running) {
                    return;
                }
                socket = new DatagramSocket();
            }
            socket.setBroadcast(true);
            socket.setSoTimeout(200);
            InetAddress to = BasicPacket.target(InetAddress.getByName("255.255.255.255"));
            byte[] buf = new byte[512];
            long nextSearch = 0;
            while (running) {
                if (isneedcheck && System.currentTimeMillis() >= nextSearch) {
                    byte[] frame = BasicPacket.pack(BasicPacket.CMD_SEARCH, 0, (byte) 0, (byte) 0, BasicPacket.nextSeq(), new byte[0]);
                    socket.send(new DatagramPacket(frame, frame.length, to, 5880));
                    nextSearch = System.currentTimeMillis() + 1000;
                }
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(in);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                PacketCheck reply = PacketCheck.parse(buf, in.getLength());
                if (reply != null && reply.cmd == (BasicPacket.CMD_SEARCH | BasicPacket.REPLY) && isneedcheck) {
                    found(reply);
                }
            }
        } catch (Exception e) {
            // the socket was closed by stopCheck, or the network is gone: the search ends
        } finally {
            running = false;
        }
    }

    private void found(PacketCheck reply) {
        for (OneDev known : newdevs) {
            if (known.mac == reply.mac) {
                return;
            }
        }
        OneDev dev = new OneDev();
        dev.mac = reply.mac;
        dev.type = reply.type;
        dev.ver = reply.ver;
        newdevs.add(dev);
        listener.onOneDeviceFound(dev);
        listener.onDeviceFound(newdevs);
    }
}
