// Stand-in for the TUN device that VpnService.Builder.establish() opens on Android: under Robolectric
// establish() returns null, so the shadows below hand out one end of a connected loopback UDP pair as the
// interface's file descriptor (one read or write = one packet, like a TUN) and keep the other end for
// the example and the tests, which play the apps whose packets the interface carries.
package unnamed;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TunDevice extends ParcelFileDescriptor {
    /** The interface the app established last. */
    public static volatile TunDevice current;

    public final List<String> addresses;
    public final List<String> routes;
    public final List<String> dnsServers;
    public final int mtu;
    public final DatagramChannel appSide;
    public final DatagramChannel hostSide;
    public volatile boolean closed;

    TunDevice(ShadowBuilder settings) throws IOException {
        super(openPlaceholder());
        addresses = settings.addresses;
        routes = settings.routes;
        dnsServers = settings.dnsServers;
        mtu = settings.mtu;
        appSide = DatagramChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        hostSide = DatagramChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        appSide.connect(hostSide.getLocalAddress());
        hostSide.connect(appSide.getLocalAddress());
    }

    private static ParcelFileDescriptor openPlaceholder() throws IOException {
        File file = File.createTempFile("tun", ".dev");
        file.deleteOnExit();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public FileDescriptor getFileDescriptor() {
        try {
            Field fd = appSide.getClass().getDeclaredField("fd");
            fd.setAccessible(true);
            return (FileDescriptor) fd.get(appSide);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A packet from an app on the device, routed into the interface. */
    public void inject(byte[] packet) throws IOException {
        hostSide.write(ByteBuffer.wrap(packet));
    }

    /** The next packet the VPN wrote to the interface, or null after timeoutMs. */
    public byte[] next(int timeoutMs) throws IOException {
        DatagramSocket socket = hostSide.socket();
        socket.setSoTimeout(timeoutMs);
        byte[] buffer = new byte[65535];
        java.net.DatagramPacket packet = new java.net.DatagramPacket(buffer, buffer.length);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        return Arrays.copyOf(buffer, packet.getLength());
    }

    /** Closing wakes the app's reader with an empty packet (end of stream), then drops both ends. */
    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        hostSide.write(ByteBuffer.allocate(0));
        super.close();
        appSide.close();
        hostSide.close();
    }

    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        @RealObject
        VpnService.Builder real;
        final List<String> addresses = new ArrayList<>();
        final List<String> routes = new ArrayList<>();
        final List<String> dnsServers = new ArrayList<>();
        int mtu;

        /**
         * Stores any value, whereas Android's Builder throws IllegalArgumentException for an MTU
         * of zero or less.
         */
        @Implementation
        protected VpnService.Builder setMtu(int mtu) {
            this.mtu = mtu;
            return real;
        }

        /**
         * Records the address with none of Android's checks, which throw IllegalArgumentException
         * for a loopback or wildcard address or a prefix length out of range.
         */
        @Implementation
        protected VpnService.Builder addAddress(InetAddress address, int prefixLength) {
            addresses.add(address.getHostAddress() + "/" + prefixLength);
            return real;
        }

        /**
         * Like addAddress, this records the route without Android's IllegalArgumentException
         * checks on the address and prefix.
         */
        @Implementation
        protected VpnService.Builder addRoute(InetAddress address, int prefixLength) {
            routes.add(address.getHostAddress() + "/" + prefixLength);
            return real;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(InetAddress address) {
            dnsServers.add(address.getHostAddress());
            return real;
        }

        /**
         * Always returns a new device, whereas Android's establish() returns null when the app is
         * not prepared or its VPN was revoked.
         */
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            TunDevice device = new TunDevice(this);
            current = device;
            return device;
        }
    }

    /** This host has no VPN routing to bypass: protecting a socket succeeds and changes nothing. */
    @Implements(VpnService.class)
    public static class ShadowProtect extends ShadowVpnService {
        @Implementation
        protected boolean protect(int socket) {
            return true;
        }

        @Implementation
        protected boolean protect(DatagramSocket socket) {
            return true;
        }
    }
}
