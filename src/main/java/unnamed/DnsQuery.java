/*
 * A record of one query. The first eight fields are fixed at construction, while done,
 * domesticFailed and the two answer arrays are filled in later.
 */
package unnamed;

/**
 * One DNS query in flight: who asked whom for what, and the answers that came back.
 */
public final class DnsQuery {
    public final long key;
    public final int clientIp;
    public final int clientPort;
    public final int originalDstIp;
    public final int serverIp;
    public final String name;
    public final int type;
    public final long startTime;
    public boolean done;
    public boolean domesticFailed;
    public byte[] domesticAnswer;
    /**
     * Each path's answer is held in its own field, so both can be kept at once; each stays null
     * until assigned.
     */
    public byte[] tunnelAnswer;

    public DnsQuery(long key, int clientIp, int clientPort, int originalDstIp, int serverIp, String name, int type,
            long startTime) {
        this.key = key;
        this.clientIp = clientIp;
        this.clientPort = clientPort;
        this.originalDstIp = originalDstIp;
        this.serverIp = serverIp;
        this.name = name;
        this.type = type;
        this.startTime = startTime;
    }
}
