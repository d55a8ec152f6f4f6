/*
 * Intercepts outgoing IPv4 UDP DNS queries to public addresses and sends each one both into the
 * tunnel, aimed at the tunnel DNS server, and to a background domestic lookup task; the client
 * gets one chosen reply. interceptQuery registers a DnsQuery in pendingQueries under (source port
 * << 16 | DNS id) and schedules two timeouts. interceptResponse matches tunnel replies by that key
 * plus the server address, stores the answer and calls completeQuery. completeQuery runs under the
 * query's own monitor and uses done so that only one reply is ever sent. It caches per-name
 * decisions from A queries, and other query types follow them; after stop both intercept methods
 * return false.
 */
package unnamed;

import com.dorbedor.vpn_client.DorbedorVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Pair;

/**
 * 国内 DNS 分流解析器。
 *
 * 每次 DNS 查询同时向“国内 DNS”和“隧道 DNS”并发发出，再按两边的答复择优：
 *   - 国内 DNS 返回的 A 记录全为中国 IP → 走国内路由（不走隧道）
 *   - 返回的是国外 IP，或国内根本无答复 → 走隧道（用隧道返回的答案）
 *   - 超时后退回另一方的答案兜底
 * 同一域名的路由结论做进程内缓存，AAAA 等其他类型的查询跟随该结论。
 */
public final class SplitDnsResolver {

    /** 国内 DNS 列表（交给后台查询任务） */
    public volatile List fallbackServers;
    /** 隧道 DNS 列表：首项作为隧道查询的目标地址 */
    public volatile List dnsServers;
    /** 首段超时：超过后允许回退到另一方的答案（ms） */
    public volatile long primaryTimeoutMs;
    /** 总超时兜底：超过仍无答复则丢弃（ms） */
    public volatile long fallbackTimeoutMs;
    /** 路由结论缓存有效期（ms） */
    public volatile long cacheExpiryMs = 600000L; // 10分钟

    public final DorbedorVpnService vpnService;

    /**
     * Whenever this returns false, interceptQuery leaves the packet to the normal path, so no
     * split resolution happens.
     */
    public final SessionConfig vpnChecker;
    public final TunnelAction chinaIpFilter;      // IP → true=国内 IP
    public final TunnelAction responseFilter;     // 把 DNS 查询包送入隧道，失败返回 false
    public final TunnelAction tunnelWriter;       // 把 DNS 响应写回 TUN

    // 进行中的 DNS 会话：key=(srcPort<<16)|dnsId → DnsQuery
    public final ConcurrentHashMap pendingQueries;
    // 路由结论缓存：dns名 → 路由结论（带写入时间，过期不用）
    public final ConcurrentHashMap routeCache;

    /**
     * Single thread, so the two timeout tasks of every query run one after another on it.
     */
    public final ScheduledExecutorService timer;
    /**
     * Fixed at 16 threads with a 256-slot queue; when both are full, execute throws and
     * interceptQuery marks the query's domestic side as failed.
     */
    public final ThreadPoolExecutor executor;

    public final AtomicLong queryCount;
    public final AtomicLong domesticCount;
    public final AtomicLong tunnelCount;
    public final AtomicLong dropCount;
    /**
     * Starts at 200 and drops by one for each message offered; once it goes negative, further log
     * lines are suppressed, but the counter keeps falling.
     */
    public final AtomicLong logBudget;

    public volatile boolean stopped;

    public SplitDnsResolver(
            DorbedorVpnService vpnService, SessionConfig vpnChecker, TunnelAction chinaIpFilter,
            TunnelAction responseFilter, TunnelAction tunnelWriter, List fallbackServers,
            List dnsServers, long primaryTimeoutMs, long fallbackTimeoutMs) {
        this.vpnService = vpnService;
        this.vpnChecker = vpnChecker;
        this.chinaIpFilter = chinaIpFilter;
        this.responseFilter = responseFilter;
        this.tunnelWriter = tunnelWriter;
        this.fallbackServers = fallbackServers;
        this.dnsServers = dnsServers;
        this.primaryTimeoutMs = primaryTimeoutMs;
        this.fallbackTimeoutMs = fallbackTimeoutMs;

        this.pendingQueries = new ConcurrentHashMap();
        this.routeCache = new ConcurrentHashMap();

        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(
                new ThreadFactoryImpl(0));
        this.timer = scheduler;
        this.executor = new ThreadPoolExecutor(
                16, 16, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue(256),
                new ThreadFactoryImpl(1));
        // Lets even the 16 core threads exit after 30 idle seconds, so an idle resolver holds no
        // domestic-lookup threads.
        this.executor.allowCoreThreadTimeOut(true);

        this.queryCount = new AtomicLong(0L);
        this.domesticCount = new AtomicLong(0L);
        this.tunnelCount = new AtomicLong(0L);
        this.dropCount = new AtomicLong(0L);
        this.logBudget = new AtomicLong(200L);
    }

    public static String formatIpv4(int ip) {
        return (ip >>> 24 & 255) + "." + (ip >>> 16 & 255) + "." + (ip >>> 8 & 255)
                + "." + (ip & 255);
    }

    /**
     * 收到答复或到达超时点时尝试择优完成查询。只完成一次。
     */
    public final void completeQuery(DnsQuery query) {
        String reason = "";
        byte[] answer;
        RouteDecision decision;
        // Every read of the answers and every write of done happens under this lock, which the
        // intercept methods also take, so concurrent callers cannot both send a reply; the packet
        // itself is sent after the lock is released.
        synchronized (query) {
            if (query.done) {
                return;
            }
            long now = System.currentTimeMillis();
            long elapsed = now - query.startTime;
            answer = query.domesticAnswer;
            byte[] tunnelAnswer = query.tunnelAnswer;
            // With a primary timeout of 1500 ms and a total of 4000 ms, a call at 2000 ms elapsed
            // sees tTimeout true and tFallback false.
            boolean tTimeout = elapsed >= primaryTimeoutMs;
            boolean tFallback = elapsed >= fallbackTimeoutMs;
            byte[] chosen;
            if (query.type == 1) { // A: 看国内答案
                if (answer != null) {
                    ArrayList aRecords = DnsResponseParser.parseDnsARecords(answer);
                    boolean allChina = false;
                    // A null or empty record list leaves allChina false, so a domestic answer
                    // without A records is never treated as domestic.
                    if (aRecords != null && !aRecords.isEmpty()) {
                        allChina = true;
                        int size = aRecords.size();
                        for (int idx = 0; idx < size; idx++) {
                            int ip = ((Number) aRecords.get(idx)).intValue();
                            // One non-domestic address is enough to make the whole answer foreign;
                            // the filter is called per address until the first false.
                            if (!(Boolean) chinaIpFilter.invoke(ip)) {
                                allChina = false;
                                break;
                            }
                        }
                    }
                    if (allChina) {
                        // 国内答案全为中国 IP → 走国内路由
                        decision = RouteDecision.DOMESTIC;
                        reason = "A all-china n=" + aRecords.size();
                        chosen = answer;
                    } else if (tunnelAnswer != null) {
                        // 国外 IP 或无 A 记录，且隧道答案已到 → 用隧道答案
                        decision = RouteDecision.TUNNEL;
                        if (aRecords != null && !aRecords.isEmpty()) {
                            reason = "A dom-nonchina " + formatIpv4(
                                    ((Number) CollectionUtils.first(aRecords)).intValue());
                        } else {
                            reason = "A dom-noA/nx";
                        }
                        chosen = tunnelAnswer;
                    } else if (!tTimeout) {
                        // 继续等隧道
                        decision = null;
                        chosen = null;
                    } else {
                        // 隧道未及时到：退回国内答案
                        decision = RouteDecision.DOMESTIC;
                        reason = "A tunnel-timeout";
                        chosen = answer;
                    }
                } else if (tunnelAnswer == null || !query.domesticFailed && !tTimeout) {
                    decision = null;
                    chosen = null;
                } else {
                    // 国内无答复（失败或超时），用隧道答案
                    decision = RouteDecision.TUNNEL;
                    reason = "A dom-missing";
                    chosen = tunnelAnswer;
                }
                // 超时回退类结论不写缓存，免得瞬态结论影响后续同域名路由
                if (decision != null && reason.startsWith("A") && !kotlin.text.StringsKt.contains(reason, "timeout", false)
                        && !kotlin.text.StringsKt.contains(reason, "missing", false)) {
                    // Keyed by the lowercased question name and stamped with now; a later A query
                    // for the same name overwrites the entry.
                    routeCache.put(query.name, new CachedRoute(decision, now));
                }
            } else { // AAAA/HTTPS 等：跟随缓存的 A 决策，无缓存时走隧道
                CachedRoute cached = (CachedRoute) routeCache.get(query.name);
                // Expired entries are only ignored here, not removed; removal happens in the
                // cleanup in interceptQuery.
                if (cached != null && now - cached.timestamp > cacheExpiryMs) {
                    cached = null;
                }
                RouteDecision cachedDecision = cached != null ? cached.decision : null;
                decision = cachedDecision == null ? RouteDecision.TUNNEL : cachedDecision;
                // With a cached DOMESTIC decision, the domestic answer is preferred and the tunnel
                // answer is taken after the primary timeout or as soon as the domestic side fails.
                // With no cache, the tunnel answer is preferred and the domestic one is used only
                // after the primary timeout.
                byte[] preferred = decision == RouteDecision.DOMESTIC ? answer : tunnelAnswer;
                byte[] other = decision == RouteDecision.DOMESTIC ? tunnelAnswer : answer;
                if (preferred != null) {
                    reason = "t" + query.type + " cache=" + (cachedDecision == null ? "none" : cachedDecision);
                    chosen = preferred;
                } else if (other != null && (tTimeout || (decision == RouteDecision.DOMESTIC && query.domesticFailed))) {
                    // 首选方未到：改用另一方的答案
                    decision = decision == RouteDecision.DOMESTIC ? RouteDecision.TUNNEL : RouteDecision.DOMESTIC;
                    reason = "t" + query.type + " fallback";
                    chosen = other;
                } else {
                    decision = null;
                    chosen = null;
                }
            }
            // Once the total timeout has passed and nothing was chosen, the tunnel answer wins
            // over the domestic one whatever its addresses.
            if (decision == null && tFallback) {
                if (tunnelAnswer != null) {
                    decision = RouteDecision.TUNNEL;
                    reason = "overall";
                    // Reassigned so the send below uses the tunnel bytes; in the domestic branch,
                    // answer already holds the domestic bytes.
                    answer = tunnelAnswer;
                } else if (answer != null) {
                    decision = RouteDecision.DOMESTIC;
                    reason = "overall";
                } else {
                    // 完全无答复：直接丢弃，不发 SERVFAIL
                    query.done = true;
                    // Two-argument remove deletes only if the key still maps to this query, so a
                    // newer query that reused the key is kept.
                    pendingQueries.remove(query.key, query);
                    dropCount.incrementAndGet();
                    String msg = "SplitDns drop " + query.name + " t" + query.type
                            + " (no answer " + fallbackTimeoutMs + "ms)";
                    // 日志条数有上限
                    if (logBudget.decrementAndGet() >= 0L) {
                        Logger.log(msg);
                    }
                    return;
                }
            } else {
                // chosen is null exactly when decision is null, which the check below turns into a
                // return.
                answer = chosen;
            }
            if (decision == null) {
                // 还不能决定，等下一次答复或超时
                return;
            }
            // After removal, later tunnel replies for this key no longer find the query, and other
            // callers see done and return.
            query.done = true;
            pendingQueries.remove(query.key, query);
        }
        // The reply goes from the address the client originally queried, port 53, to the client's
        // address and port, even when the answer came from a different server.
        byte[] responsePacket = IpPacketBuilder.buildUdpPacket(query.originalDstIp, query.clientIp, 53,
                query.clientPort, answer, 0, answer.length);
        // 写回原始客户端 TUN
        try {
            // Write errors are swallowed; counting and logging still run.
            tunnelWriter.invoke(responsePacket);
        } catch (Exception e) {
        }
        // Counts by final decision, including overall and fallback outcomes.
        if (decision == RouteDecision.DOMESTIC) {
            domesticCount.incrementAndGet();
        } else {
            tunnelCount.incrementAndGet();
        }
        String addresses;
        if (query.type == 1) {
            // Only A answers are parsed for the log line; other types log an empty address list.
            ArrayList aRecords = DnsResponseParser.parseDnsARecords(answer);
            addresses = aRecords != null ? CollectionUtils.join(aRecords, ",", (String) null, (String) null,
                    new IpFormatter(this), 30) : "-";
        } else {
            addresses = "";
        }
        String msg = "SplitDns " + query.name + " t" + query.type + " -> " + decision + " (" + reason + ") "
                + (System.currentTimeMillis() - query.startTime) + "ms " + addresses;
        if (logBudget.decrementAndGet() >= 0L) {
            Logger.log(msg);
        }
    }

    /**
     * 拦截一条 IP 包。是发往公网的 DNS 查询则同时发起国内与隧道查询、返回 true（吞掉，不进代理流）；
     * 否则返回 false 交给普通隧道路径。
     */
    public final boolean interceptQuery(byte[] packet) {
        // 28 bytes is a minimal 20-byte IPv4 header plus the 8-byte UDP header.
        if (stopped || !(Boolean) vpnChecker.invoke() || packet.length < 28) {
            return false;
        }
        // 仅处理 IPv4 UDP
        if ((packet[0] >>> 4 & 15) != 4 || (packet[9] & 255) != 17) {
            return false;
        }
        int headerLength = IpPacketBuilder.getIpHeaderLength(packet);
        int dnsOffset = headerLength + 8;
        // Needs the IP header, 8 UDP bytes and the 12-byte DNS header; the destination port at
        // offset headerLength + 2 must be 53.
        if (packet.length < headerLength + 20 || IpPacketBuilder.readUnsignedShort(headerLength + 2, packet) != 53) {
            return false;
        }
        int dstIp = IpPacketBuilder.getDestinationAddress(packet);
        int first = dstIp >>> 24 & 255; // 仅拦公网 DNS 目的
        int second = dstIp >>> 16 & 255;
        if (first == 10 || first == 172 && 16 <= second && second < 32 || first == 192 && second
                == 168 || first == 127 || first == 169 && second == 254 || first == 0) {
            return false;
        }
        int srcIp = IpPacketBuilder.getSourceAddress(packet);
        int srcPort = IpPacketBuilder.readUnsignedShort(headerLength, packet);
        // The IP total length is capped by the buffer size; with total 60 and a 20-byte header,
        // dnsOffset is 28 and dnsLen is 32.
        int dnsLen = Math.min(IpPacketBuilder.getTotalLength(packet), packet.length) - dnsOffset;
        if (dnsLen < 12) {
            return false;
        }
        byte[] dMsg = ByteArrayUtil.copyOfRange(dnsOffset, dnsLen + dnsOffset, packet);
        Pair question = null;
        if (dMsg.length >= 12) {
            int flags = DnsResponseParser.readUint16(2, dMsg);
            // 只接受标准查询（QR=0、OPCODE=0）且至少一个问题
            if ((flags & 0x8000) == 0 && (flags >>> 11 & 15) == 0 && DnsResponseParser.readUint16(4, dMsg) >= 1) {
                // 解析问题节的域名（支持压缩指针，最多 128 步）
                StringBuilder dbuf = new StringBuilder();
                int pos = 12;
                int iterations = 0;
                String qname;
                // Any of these gives qname null: running off the end, a truncated label, a pointer
                // byte at the very end, or 128 steps, where labels and pointer jumps both count.
                while (true) {
                    if (pos < dMsg.length) {
                        int nextIterations = iterations + 1;
                        if (iterations < 128) {
                            byte lenByte = dMsg[pos];
                            int len = lenByte & 255;
                            if (len == 0) {
                                // Locale.ROOT keeps lowercasing independent of the device locale,
                                // so cache keys match across case variants.
                                qname = dbuf.toString().toLowerCase(Locale.ROOT);
                                break;
                            }
                            if ((lenByte & 192) == 192) {
                                pos++;
                                if (pos < dMsg.length) {
                                    // A pointer jumps to the 14-bit offset made of the low six
                                    // bits and the next byte, e.g. bytes C0 0C jump to position
                                    // 12.
                                    pos = dMsg[pos] & 255 | (lenByte & 63) << 8;
                                    iterations = nextIterations;
                                    continue;
                                }
                            } else {
                                int labelStart = pos + 1;
                                if (labelStart + len <= dMsg.length) {
                                    if (dbuf.length() > 0) {
                                        dbuf.append('.');
                                    }
                                    dbuf.append(new String(dMsg, labelStart, len, kotlin.text.Charsets.UTF_8));
                                    pos += len + 1;
                                    iterations = nextIterations;
                                    continue;
                                }
                            }
                        }
                    }
                    qname = null;
                    break;
                }
                int qOffset;
                // skipDnsName finds the end of the question name; 4 bytes must follow for type and
                // class, and only the type is kept.
                if (qname != null && (qOffset = DnsResponseParser.skipDnsName(12, dMsg)) >= 0
                        && qOffset + 4 <= dMsg.length) {
                    Integer qType = DnsResponseParser.readUint16(qOffset, dMsg);
                    question = new Pair(qname, qType);
                }
            }
        }
        if (question == null) {
            return false;
        }
        int dId = (dMsg[0] & 255) << 8 | dMsg[1] & 255;
        List servers = this.dnsServers;
        // Uses the first tunnel server's registered address, or the original destination when the
        // list is empty or the lookup gives no address.
        String serverName = (String) (servers.isEmpty() ? null : servers.get(0));
        int serverIp;
        if (serverName != null) {
            ServerInfo info = DnsServerRegistry.lookup(serverName);
            Integer address = info != null ? info.address : null;
            serverIp = address != null ? address : dstIp;
        } else {
            serverIp = dstIp;
        }
        // The long cast matters: port 40000 with id 0x1234 gives 2621444660, which is above the
        // int range.
        DnsQuery query = new DnsQuery(((long) srcPort << 16) | (long) dId, srcIp, srcPort,
                dstIp, serverIp, (String) question.getFirst(),
                ((Number) question.getSecond()).intValue(), System.currentTimeMillis());
        // A query with the same key replaces the old one; marking the old one done under its lock
        // makes its pending completions return early.
        DnsQuery previous = (DnsQuery) this.pendingQueries.put(query.key, query);
        if (previous != null) {
            // 被新查询复用 key 顶掉；标 done 让旧查询不再完成
            synchronized (previous) {
                previous.done = true;
            }
        }
        // Cleanup runs above 1024 pending queries or 4096 cached routes, and drops queries older
        // than three total timeouts.
        if (this.pendingQueries.size() > 1024 || this.routeCache.size() > 4096) {
            long nowGc = System.currentTimeMillis();
            for (Map.Entry e : (Set<Map.Entry>) this.pendingQueries.entrySet()) {
                long k = ((Number) e.getKey()).longValue();
                DnsQuery stale = (DnsQuery) e.getValue();
                // Only queries older than three total timeouts are removed, e.g. a 4000 ms total
                // timeout removes entries older than 12000 ms; this runs even when only the route
                // cache is oversized.
                if (nowGc - stale.startTime > fallbackTimeoutMs * 3) {
                    pendingQueries.remove(k, stale);
                }
            }
            // routeCache 过大时回收过期条目，仍过大则清空
            if (this.routeCache.size() > 4096) {
                for (Map.Entry e : (Set<Map.Entry>) this.routeCache.entrySet()) {
                    String rkEvicted = (String) e.getKey();
                    CachedRoute c = (CachedRoute) e.getValue();
                    if (nowGc - c.timestamp > this.cacheExpiryMs) {
                        this.routeCache.remove(rkEvicted, c);
                    }
                }
                if (this.routeCache.size() > 4096) {
                    // Clearing also drops fresh decisions, so non-A queries go through the tunnel
                    // until A queries fill the cache again.
                    this.routeCache.clear();
                }
            }
        }
        this.queryCount.incrementAndGet();
        // The client's own source address and port are kept, so the tunnel reply comes back to
        // that port with the same DNS id and matches the key in interceptResponse.
        byte[] queryPacket = IpPacketBuilder.buildUdpPacket(srcIp, serverIp,
                srcPort, 53, dMsg, 0, dMsg.length);
        // If the send fails, the query still proceeds and can complete only from the domestic
        // answer, or be dropped at the total timeout.
        if (!(Boolean) responseFilter.invoke(queryPacket)) {
            synchronized (query) {
                query.tunnelAnswer = null;
            }
        }
        List domesticServers = this.fallbackServers;
        try {
            executor.execute(new ResponseTask(this, query, dMsg, domesticServers, 4));
        } catch (Exception e) {
            // 国内查询无法提交：标记国内失败
            synchronized (query) {
                // Marking the domestic side failed lets completeQuery take a tunnel answer without
                // waiting for the primary timeout.
                query.domesticFailed = true;
            }
        }
        try {
            // 首段超时与总超时各触发一次 completeQuery
            this.timer.schedule(new TimeoutTask(this, query, 0), this.primaryTimeoutMs,
                    TimeUnit.MILLISECONDS);
            // Scheduling errors, such as after stop, are ignored; the query then completes only
            // through arriving answers or is swept later.
            this.timer.schedule(new TimeoutTask(this, query, 1), this.fallbackTimeoutMs,
                    TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
        // Returns true even when both lookups failed to start, so the packet is always consumed
        // once it is registered.
        return true;
    }

    /**
     * 检查一条隧道下行的 IP 包：是进行中查询的 DNS 响应则记下隧道答案、尝试完成并返回 true；否则返回 false。
     */
    public final boolean interceptResponse(int pktStart, int pktLen,
                                           byte[] buf) {
        if (!stopped && !this.pendingQueries.isEmpty() && pktLen >= 28 && (buf[pktStart] >>> 4 &
                15) == 4 && (buf[pktStart + 9] & 255) == 17) {
            // The low nibble of byte 0 counts 32-bit words, so 0x45 gives a 20-byte header.
            int successLength = (buf[pktStart] & 15) * 4;
            if (pktLen >= successLength + 20) {
                int pmL = pktStart + successLength;
                // The UDP source port must be 53; the destination port and the DNS id rebuild the
                // key used in interceptQuery.
                int srcPortX = (buf[pmL] & 255) << 8 | buf[pmL + 1] & 255;
                if (srcPortX == 53) {
                    int dPort = (buf[pmL + 2] & 255) << 8 | buf[pmL + 3] & 255;
                    int dMsgOff = pmL + 8;
                    int txid = (buf[dMsgOff] & 255) << 8 | buf[dMsgOff + 1] & 255;
                    DnsQuery query = (DnsQuery) this.pendingQueries.get(((long) dPort << 16) |
                            txid);
                    // The IP source address must equal the server the query was sent to, so
                    // replies from other hosts with the same port and id are ignored.
                    if (query != null &&
                            ((buf[pktStart + 12] & 255) << 24 | (buf[pktStart + 13] & 255) << 16
                            | (buf[pktStart + 14] & 255) << 8 | buf[pktStart + 15] & 255) == query.serverIp) {
                        // This is the IP total length; with pktStart 0, a total of 80 and a
                        // 20-byte header, the DNS bytes copied are 28 to 80, 52 bytes.
                        int dMsgLen = (buf[pktStart + 2] & 255) << 8 | buf[pktStart + 3] &
                                255;
                        byte[] answer = ByteArrayUtil.copyOfRange(dMsgOff,
                                Math.min(dMsgLen, pktLen) + pktStart, buf);
                        synchronized (query) {
                            if (query.done) {
                                // A late reply for a finished query still returns true, so it is
                                // consumed and not passed on.
                                return true;
                            }
                            query.tunnelAnswer = answer;
                        }
                        // Called after the lock is released; completeQuery takes the same lock
                        // again itself.
                        completeQuery(query);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void stop() {
        // Set first so both intercept methods bail out while teardown proceeds.
        stopped = true;
        try {
            this.timer.shutdownNow();
        } catch (Exception e) {
        }
        try {
            // shutdownNow interrupts running lookups and drops queued ones; the executors cannot
            // be restarted, so a stopped resolver stays stopped.
            this.executor.shutdownNow();
        } catch (Exception e) {
        }
        this.pendingQueries.clear();
        this.routeCache.clear();
        String msg = "SplitDns stop " + "q=" + this.queryCount.get() + " dom="
                + this.domesticCount.get() + " tun=" + this.tunnelCount.get() + " drop="
                + this.dropCount.get();
        // Logged unconditionally, outside the log budget.
        Logger.log(msg);
    }
}
