package NorbeVia;

import java.util.HashMap;
import java.util.Vector;
import org.apache.thrift.transport.TTransport;

/***
 * Factory to create &amp; initialize the thrift transport of a connection.
 *
 ***/
public class ThriftTransportFactory extends RpcClient {

    /***
     * Creates a transport factory object that creates &amp; initializes a thrift
     * transport object.
     *
     * @param configuration
     *                configuration object
     * @param provider
     *                connection provider object
     *
     * @throws Exception
     */
    public ThriftTransportFactory(ConnectionContext configuration, ImpalaConfig provider)
	throws Exception {
	// Initialize the base class
	super(configuration, provider);
    }

    /***
     * Returns the parameters sent when closing a connection.
     *
     * @return always null.
     * @throws ImpalaException
     */
    @Override
    protected HashMap<String, String> getCloseParameters() throws ImpalaException {
	// No close parameters are sent
	return null;
    }

    /***
     * Create the transport object.
     *
     * @param configuration
     *                configuration object
     * @param connectionProvider
     *                connection provider object
     * @return thrift transport object
     * @throws Exception
     */
    @Override
    protected TTransport createTransport(ConnectionContext configuration,
	ImpalaConfig connectionProvider) throws Exception {

	TTransport transport = null;
	// Must be non-null on the socket path, where compareToIgnoreCase is called on it.
	String assignedAuthScheme = connectionProvider.authScheme;

	// HTTP mode ignores useSsh and the SASL schemes: credentials travel as named HTTP settings,
	// and useSsl only chooses https in buildBaseUrl.
	if (StringUtil.equalsIgnoreCase("http", connectionProvider.transportMode)) {

	    // The JWTToken scheme sends only a bearer token; other schemes
	    // send the scheme name and the credentials
	    HashMap<Object, Object> config = new HashMap<Object, Object>();
	    Vector<Object> parameters = new Vector<Object>();
	    if (StringUtil.equalsIgnoreCase(connectionProvider.authScheme, "JWTToken")) {
		String jwt = configuration.getProperty("JWTToken");
		if (StringUtil.isNullOrEmpty(jwt)) {
		    throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE,
			327683, "Please set the JWTToken property " +
			"when using the JWTToken AuthScheme"));
		}
		// Each name maps to its value's index in parameters, so names and values must be added in
		// pairs: authscheme 0, user 1, password 2, usehttpkeepalive 3.
		config.put("authentication", config.size());
		parameters.add("Bearer " + jwt);
	    }
	    else {
		config.put("authscheme", config.size());
		parameters.add(connectionProvider.authScheme);

		config.put("user", config.size());
		parameters.add(connectionProvider.user);

		config.put("password", config.size());
		parameters.add(connectionProvider.password);

		config.put("usehttpkeepalive", config.size());
		parameters.add("true");
	    }
	    HttpSettings httpTransportConfig = new HttpSettings(false);
	    httpTransportConfig.setNames(config);
	    httpTransportConfig.setValues(parameters);

	    TransportSettings transportConfig = new TransportSettings(new TransportProtocol("thrift", httpTransportConfig),
		true);
	    // Every settings object in this method passes through ConnectionFallback.apply right after
	    // it is created.
	    ConnectionFallback.apply(transportConfig, configuration);

	    transport = new HttpTransport(buildBaseUrl(connectionProvider),
		transportConfig, configuration);
	}
	else {

	    TTransport socket = null;

	    // Create the SSH tunnelled transport
	    if (connectionProvider.useSsh) {
		TransportSettings transportConfig = new TransportSettings(new TransportProtocol("thrift"),
		    true);
		ConnectionFallback.apply(transportConfig, configuration);

		// Set the SSH properties
		transportConfig.set("SSHAuthMode",
		    connectionProvider.sshAuthMode);
		transportConfig.set("SSHUser",
		    connectionProvider.sshUser);
		transportConfig.set("SSHPassword",
		    connectionProvider.sshPassword);
		transportConfig.set("SSHServer",
		    connectionProvider.sshServer);
		transportConfig.set("SSHPort",
		    connectionProvider.sshPort);
		transportConfig.set("SSHServerFingerPrint",
		    connectionProvider.sshServerFingerprint);
		transportConfig.set("SSHClientCert",
		    connectionProvider.sshClientCert);
		transportConfig.set("SSHClientCertType",
		    connectionProvider.sshClientCertType);
		transportConfig.set("SSHClientCertSubject",
		    connectionProvider.sshClientCertSubject);
		transportConfig.set("SSHClientCertPassword",
		    connectionProvider.sshClientCertPassword);

		// Set the SSL properties too
		transportConfig.set("UseSSL",
		    StringUtil.valueOf(connectionProvider.useSsl));
		transportConfig.set("SSLClientCert",
		    configuration.getProperty("SSLClientCert"));
		transportConfig.set("SSLClientCertSubject",
		    configuration.getProperty("SSLClientCertSubject"));
		transportConfig.set("SSLClientCertPassword",
		    configuration.getProperty("SSLClientCertPassword"));
		transportConfig.set("SSLClientCertType",
		    configuration.getProperty("SSLClientCertType"));

		socket = new SshTunnelSocket(
		    connectionProvider.server,
		    connectionProvider.port,
		    transportConfig,
		    configuration.getLogger());
		// Firewall settings are attached only when configuration itself implements
		// FirewallSettings; the same rule holds for all three socket kinds.
		if (configuration instanceof FirewallSettings) {
			((SshTunnelSocket) socket)
			    .setFirewall((FirewallSettings) configuration);
		}
	    }
	    // SSL
	    else if (connectionProvider.useSsl) {
		TransportSettings transportConfig = new TransportSettings(new TransportProtocol("thrift"),
		    true);
		ConnectionFallback.apply(transportConfig, configuration);

		// configuration must implement SslProperties, or this cast throws ClassCastException.
		socket = new SslSocket(
		    connectionProvider.server,
		    connectionProvider.port,
		    transportConfig,
		    (SslProperties) configuration);
		if (configuration instanceof FirewallSettings) {
			((SslSocket) socket)
			    .setFirewall((FirewallSettings) configuration);
		}
	    }
	    // normal TCP
	    else {
		TransportSettings transportConfig = new TransportSettings(new TransportProtocol("thrift"),
		    true);
		ConnectionFallback.apply(transportConfig, configuration);

		socket = new PlainSocket(
		    connectionProvider.server,
		    connectionProvider.port,
		    transportConfig,
		    configuration.getLogger());
		if (configuration instanceof FirewallSettings) {
			((PlainSocket) socket)
			    .setFirewall((FirewallSettings) configuration);
		}
	    }
	    transport = socket;

	    // Scheme names match case-insensitively: NOSASL keeps the bare socket, KERBEROS and LDAP
	    // wrap it in a SASL client transport, anything else throws.
	    if (assignedAuthScheme.compareToIgnoreCase("NOSASL") == 0) {
		// do nothing
	    }
	    else if (assignedAuthScheme.compareToIgnoreCase("KERBEROS") == 0) {
		TTransport saslTransport;
		String useJavaGssapi = configuration.getProperty("UseJGSS");

		// UseJGSS selects the JGSS mechanism, with false as the default; both Kerberos paths
		// request mutual authentication.
		if (StringUtil.toBoolean(useJavaGssapi, false)) {
		    JgssMechanism jgssMechanism = new JgssMechanism(configuration);
		    jgssMechanism.setMutualAuthentication(true);
		    saslTransport = new SaslClientTransport(transport,
			jgssMechanism);
		}
		else {
		    KerberosMechanism authenticator = new KerberosMechanism(configuration);
		    authenticator.setStoreKey(true);
		    authenticator.setMutualAuthentication(true);

		    saslTransport = new SaslClientTransport(transport,
			authenticator);
		}
		transport = saslTransport;
	    }
	    else if (assignedAuthScheme.compareToIgnoreCase("LDAP") == 0) {
		TTransport saslTransport;

		// A missing password is sent as an empty string
		if (StringUtil.isNullOrEmpty(connectionProvider.password)) {
		    // The empty string is written back into connectionProvider, so the change outlasts
		    // this call.
		    connectionProvider.password = "";
		}

		PlainMechanism authenticator =
		    new PlainMechanism(
		    connectionProvider.user,
		    connectionProvider.password);
		saslTransport = new SaslClientTransport(transport,
		    authenticator);
		transport = saslTransport;
	    }

	    // we don't support other SASL authentication except the above
	    else {
		// In the error string below, place the AuthScheme value
		throw ErrorFactory.create(new ExceptionBuilder().message(StringUtil.format("AuthScheme '{0}' is not implemented.",
		    new Object[] { assignedAuthScheme })).build());
	    }
	}

	return transport;
    }

    /***
     * Builds a proper URL.
     *
     * @param connectionProvider
     *                connection provider structure.
     * @return The constructed base URL.
     * @throws ImpalaException
     */
    protected static String buildBaseUrl(ImpalaConfig connectionProvider)
	throws ImpalaException {
	String path = "";
	String baseUrl = connectionProvider.server;

	// The prefix check is case-sensitive; an explicit http: or https: prefix is kept even when
	// useSsl says otherwise.
	if (!baseUrl.startsWith("http:") && !baseUrl.startsWith("https:")) {
	    if (connectionProvider.useSsl) {
		baseUrl = "https://" + baseUrl;
	    }
	    else {
		baseUrl = "http://" + baseUrl;
	    }
	}

	// Start of the host after the scheme; a colon beyond it is taken as an explicit port, and the
	// configured port is then not added.
	int colonIndex = baseUrl.indexOf("://") + 3;
	if (baseUrl.indexOf(':', colonIndex) > 0) {
	    // already has a port number
	    path = baseUrl;
	}
	else {
	    // need a port number
	    int firstSlash = baseUrl.indexOf("/", colonIndex);
	    if (firstSlash == -1) {
		firstSlash = baseUrl.length();
	    }

	    path = baseUrl.substring(0, firstSlash) + ":" +
		connectionProvider.port + baseUrl.substring(firstSlash);
	}

	if (!path.endsWith("/")) {
	    // append the trailing slash
	    path = path + "/";
	}

	// trim off the preceding slash if they added that to the path
	if (connectionProvider.httpPath.startsWith("/")) {
	    connectionProvider.httpPath =
		connectionProvider.httpPath.substring(1);
	}

	path = path + connectionProvider.httpPath;

	return path;
    }
}
