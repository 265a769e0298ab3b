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
	String assignedAuthScheme = connectionProvider.authScheme;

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
	    cuc httpTransportConfig = new cuc(false);
	    httpTransportConfig.a(config);
	    httpTransportConfig.a(parameters);

	    fuc transportConfig = new fuc(new auc("thrift", httpTransportConfig),
		true);
	    nvb.a(transportConfig, configuration);

	    transport = new hpf(buildBaseUrl(connectionProvider),
		transportConfig, configuration);
	}
	else {

	    TTransport socket = null;

	    // Create the SSH tunnelled transport
	    if (connectionProvider.useSsh) {
		fuc transportConfig = new fuc(new auc("thrift"),
		    true);
		nvb.a(transportConfig, configuration);

		// Set the SSH properties
		transportConfig.b("SSHAuthMode",
		    connectionProvider.sshAuthMode);
		transportConfig.b("SSHUser",
		    connectionProvider.sshUser);
		transportConfig.b("SSHPassword",
		    connectionProvider.sshPassword);
		transportConfig.b("SSHServer",
		    connectionProvider.sshServer);
		transportConfig.b("SSHPort",
		    connectionProvider.sshPort);
		transportConfig.b("SSHServerFingerPrint",
		    connectionProvider.sshServerFingerprint);
		transportConfig.b("SSHClientCert",
		    connectionProvider.sshClientCert);
		transportConfig.b("SSHClientCertType",
		    connectionProvider.sshClientCertType);
		transportConfig.b("SSHClientCertSubject",
		    connectionProvider.sshClientCertSubject);
		transportConfig.b("SSHClientCertPassword",
		    connectionProvider.sshClientCertPassword);

		// Set the SSL properties too
		transportConfig.b("UseSSL",
		    StringUtil.valueOf(connectionProvider.useSsl));
		transportConfig.b("SSLClientCert",
		    configuration.getProperty("SSLClientCert"));
		transportConfig.b("SSLClientCertSubject",
		    configuration.getProperty("SSLClientCertSubject"));
		transportConfig.b("SSLClientCertPassword",
		    configuration.getProperty("SSLClientCertPassword"));
		transportConfig.b("SSLClientCertType",
		    configuration.getProperty("SSLClientCertType"));

		socket = new eqf(
		    connectionProvider.server,
		    connectionProvider.port,
		    transportConfig,
		    configuration.getLogger());
		if (configuration instanceof kqe) {
			((eqf) socket)
			    .a((kqe) configuration);
		}
	    }
	    // SSL
	    else if (connectionProvider.useSsl) {
		fuc transportConfig = new fuc(new auc("thrift"),
		    true);
		nvb.a(transportConfig, configuration);

		socket = new fqf(
		    connectionProvider.server,
		    connectionProvider.port,
		    transportConfig,
		    (jfc) configuration);
		if (configuration instanceof kqe) {
			((fqf) socket)
			    .a((kqe) configuration);
		}
	    }
	    // normal TCP
	    else {
		fuc transportConfig = new fuc(new auc("thrift"),
		    true);
		nvb.a(transportConfig, configuration);

		socket = new iqf(
		    connectionProvider.server,
		    connectionProvider.port,
		    transportConfig,
		    configuration.getLogger());
		if (configuration instanceof kqe) {
			((iqf) socket)
			    .a((kqe) configuration);
		}
	    }
	    transport = socket;

	    if (assignedAuthScheme.compareToIgnoreCase("NOSASL") == 0) {
		// do nothing
	    }
	    else if (assignedAuthScheme.compareToIgnoreCase("KERBEROS") == 0) {
		TTransport saslTransport;
		String useJavaGssapi = configuration.getProperty("UseJGSS");

		if (StringUtil.toBoolean(useJavaGssapi, false)) {
		    kjf jgssMechanism = new kjf(configuration);
		    jgssMechanism.a(true);
		    saslTransport = new gqf(transport,
			jgssMechanism);
		}
		else {
		    jjf authenticator = new jjf(configuration);
		    authenticator.b(true);
		    authenticator.a(true);

		    saslTransport = new gqf(transport,
			authenticator);
		}
		transport = saslTransport;
	    }
	    else if (assignedAuthScheme.compareToIgnoreCase("LDAP") == 0) {
		TTransport saslTransport;

		// A missing password is sent as an empty string
		if (StringUtil.isNullOrEmpty(connectionProvider.password)) {
		    connectionProvider.password = "";
		}

		mjf authenticator =
		    new mjf(
		    connectionProvider.user,
		    connectionProvider.password);
		saslTransport = new gqf(transport,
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

	if (!baseUrl.startsWith("http:") && !baseUrl.startsWith("https:")) {
	    if (connectionProvider.useSsl) {
		baseUrl = "https://" + baseUrl;
	    }
	    else {
		baseUrl = "http://" + baseUrl;
	    }
	}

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
