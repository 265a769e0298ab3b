package NorbeVia;

/**
 * The settings of an Impala connection, read from its properties.
 */
class ImpalaConfig {
	String transportMode;
	String server;
	int port;
	String user;
	String password;
	String httpPath;
	String authScheme;
	boolean useSsh;
	String sshAuthMode;
	String sshServer;
	String sshPort;
	String sshUser;
	String sshPassword;
	String sshServerFingerprint;
	String sshClientCertType;
	String sshClientCert;
	String sshClientCertPassword;
	String sshClientCertSubject;
	boolean useSsl;
	String database;
	String userConnection;
	int pageSize;
	int resultQueueSize;
	boolean queryPassthrough;
	int asyncQueryTimeout;
	int asyncPollingInterval;
	/** The HiveServer2 protocol version as TProtocolVersion's value: 5 is V6, which sends columnar results. */
	int protocolVersion;

	ImpalaConfig(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
}
