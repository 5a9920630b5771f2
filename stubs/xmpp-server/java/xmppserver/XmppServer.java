// XMPP server stand-in for tests and runs: Apache Vysper on 127.0.0.1 with the chat's domain, group chat, registration and ping.
package xmppserver;

import com.alibaba.fastjson.JSONObject;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.modules.extension.xep0119_xmppping.XmppPingModule;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import oaserver.Store;

/**
 * The chat's XMPP server: Vysper with domain "xoa" (ChatConst.XMPP_HOST), the group chat service
 * "gsrooms.xoa", in-band registration and ping, on 127.0.0.1. Logging in needs TLS first, with the
 * self-signed certificate in stubs/xmpp-server/xoa.jks (TLS 1.2: Vysper's MINA does not keep up
 * with 1.3). Each user of the office stand-in has the account companyId + "pq" + uid with the
 * chat's password "123456"; the app registers any other account it needs.
 *
 * <p>Run: {@code XmppServer [port (default 5222, 0 = free)] [seed (default stubs/oa-server/seed.json)]}.
 * In a test: {@code XmppServer x = XmppServer.start(0, store); ... x.port() ... x.stop();}.
 */
public final class XmppServer {
    public static final String DOMAIN = "xoa";
    public static final String PASSWORD = "123456";
    public static final String KEYSTORE = "stubs/xmpp-server/xoa.jks";
    private static final String KEYSTORE_PASSWORD = "xoapass";

    private final XMPPServer server = new XMPPServer(DOMAIN);
    private final AccountManagement accounts;
    private final LocalEndpoint endpoint;

    private XmppServer(int port) {
        MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry();
        accounts = (AccountManagement) storage.retrieve(AccountManagement.class);
        server.setStorageProviderRegistry(storage);
        endpoint = new LocalEndpoint(port);
        server.addEndpoint(endpoint);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with an account for each user of the store. */
    public static XmppServer start(int port, Store store) {
        XmppServer x = new XmppServer(port);
        for (Object o : store.table("users")) {
            JSONObject u = (JSONObject) o;
            x.addAccount(u.getString("companyId") + "pq" + u.getString("uid"));
        }
        try {
            x.server.setTLSCertificateInfo(new File(KEYSTORE), KEYSTORE_PASSWORD);
            x.server.start();
            DefaultServerRuntimeContext context = (DefaultServerRuntimeContext) x.server.getServerRuntimeContext();
            context.setTlsContextFactory(XmppServer::tls12);
            // Vysper 0.7 hands the stanzas of one connection to a pool of 10 threads, so a stream's
            // opening and its <starttls/> can be answered out of order (about 1 login in 50 broke).
            // One worker keeps each connection's stanzas in the order they came.
            Field f = QueuedStanzaProcessor.class.getDeclaredField("executor");
            f.setAccessible(true);
            oneWorker(f.get(context.getStanzaProcessor()));
            // Stanzas to the group chat service go through the relay's own pool (10 threads), so a
            // room's leave and the join right after it could be handled out of order and the
            // room was gone (now and then a new group broke). One worker there too.
            Field internal = StanzaRelayBroker.class.getDeclaredField("internalRelay");
            internal.setAccessible(true);
            Field relayPool = DeliveringInternalInboundStanzaRelay.class.getDeclaredField("executor");
            relayPool.setAccessible(true);
            oneWorker(relayPool.get(internal.get(context.getStanzaRelay())));
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the XMPP server", e);
        }
        x.server.addModule(new MUCModule("gsrooms"));
        x.server.addModule(new InBandRegistrationModule());
        x.server.addModule(new XmppPingModule());
        return x;
    }

    private static void oneWorker(Object executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        pool.setCorePoolSize(1);
        pool.setMaximumPoolSize(1);
    }

    /** Adds the account name@xoa with the chat's password (no-op when it exists). */
    private void addAccount(String name) {
        try {
            EntityImpl jid = EntityImpl.parseUnchecked(name + "@" + DOMAIN);
            if (!accounts.verifyAccountExists(jid)) accounts.addUser(jid, PASSWORD);
        } catch (Exception e) {
            throw new IllegalStateException("cannot add account " + name, e);
        }
    }

    public int port() {
        return endpoint.acceptor.getLocalAddress().getPort();
    }

    public void stop() {
        server.stop();
    }

    private static SSLContext tls12() throws java.security.GeneralSecurityException, IOException {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext c = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    /** Vysper's TCP endpoint, bound to 127.0.0.1 only. */
    private static final class LocalEndpoint implements Endpoint {
        private final int port;
        private ServerRuntimeContext context;
        NioSocketAcceptor acceptor;

        LocalEndpoint(int port) {
            this.port = port;
        }

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        @Override
        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
            chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            acceptor.setFilterChainBuilder(chain);
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        }

        @Override
        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }

    /** Usage: XmppServer [port (default 5222)] [seed path (default stubs/oa-server/seed.json)]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5222;
        Store store = Store.load(args.length > 1 ? args[1] : System.getProperty("oaserver.seed", "stubs/oa-server/seed.json"));
        XmppServer x = start(port, store);
        System.out.println("xmpp://127.0.0.1:" + x.port() + " domain " + DOMAIN);
    }
}
