/*
 * Function object over a TunnelClient whose opcode picks the action: ask the route decider whether
 * an address goes direct, hand a packet to the client, write bytes to the TUN output, protect a
 * socket descriptor, or add an address to the temporary force-tunnel set. Opcode 1 and any unknown
 * opcode both handle a packet.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

public final class TunnelAction implements ValueFunction {
    public final TunnelClient vpn;
    public final int opcode;
    public TunnelAction(TunnelClient client, int opcode) {
        this.opcode = opcode;
        vpn = client;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (opcode) {
            case 0:
                int address = (int) p1;
                return vpn.routeDecider.decide(address) == TunnelMode.DIRECT;

            case 1:
            default:
                byte[] data = (byte[]) p1;
                // getClass() forces a NullPointerException on a null array before it is used.
                data.getClass();
                return vpn.handlePacket(data);

            case 2:
                byte[] data2 = (byte[])p1;
                data2.getClass();
                try {
                    FileOutputStream fos = vpn.tunOutput;
                    if (fos != null) {
                        fos.write(data2);
                    }

                    // The output is read again before flushing, as in case 4. A write or flush
                    // error is only logged, so the byte counter is not raised and Unit is still
                    // returned.
                    OutputStream fos2 = vpn.tunOutput;
                    if (fos2 != null) {
                        fos2.flush();
                    }
                    vpn.bytesWritten.addAndGet(data2.length);
                } catch (Exception ex) {
                    Logger.log("SplitDns TUN write: ".concat(String.valueOf(ex.getMessage())));
                }
                return Unit.INSTANCE;

            case 3:
                int fd = (int)p1;
                boolean protect = vpn.vpnService.protect(fd);
                Logger.log("DTLS legacy: VpnService.protect(udp)=" + protect);
                if (protect) {
                    return Unit.INSTANCE;
                }

                // On failure Assertions.fail is called, and the null after it is returned only if
                // that call comes back.
                Assertions.fail("VpnService.protect(udp) failed");
                return null;

            case 4:
                byte[] data3 = (byte[])p1;
                data3.getClass();
                try {
                    FileOutputStream fos = vpn.tunOutput;
                    if (fos != null) {
                        fos.write(data3);
                    }

                    OutputStream fos2 = vpn.tunOutput;
                    if (fos2 != null) {
                        fos2.flush();
                    }
                    vpn.bytesWritten.addAndGet(data3.length);
                } catch (Exception ex) {
                    Logger.log("ModeB Direct->TUN write: ".concat(String.valueOf(ex.getMessage())));
                }
                return Unit.INSTANCE;

            case 5:
                int ip = (int)p1;
                ConcurrentHashMap.KeySetView<Integer, Boolean> set = vpn.routeDecider.tempForceTunnel;
                // Zero is ignored, and adding an address already in the set leaves its size
                // unchanged.
                if (ip != 0) {
                    set.add(ip);
                    Logger.log("ModeB Decide tempForceTunnel +" + ip + " size=" + set.size());
                }

                return Unit.INSTANCE;
        }
    }
}
