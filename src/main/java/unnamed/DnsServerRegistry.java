package unnamed;

/**
 * Looks DNS servers up by their dotted IPv4 text.
 */
public abstract class DnsServerRegistry {
    /** Null unless the text is a dotted IPv4 address. */
    public static ServerInfo lookup(String server) {
        String[] parts = server.trim().split("\\.", -1);
        if (parts.length != 4) return null;
        int address = 0;
        for (String part : parts) {
            Integer octet = IntParser.parseIntOrNull(part);
            if (octet == null || octet < 0 || octet > 255) return null;
            address = address << 8 | octet;
        }
        return new ServerInfo(address);
    }
}
