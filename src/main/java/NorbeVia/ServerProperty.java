package NorbeVia;

import org.apache.hive.service.rpc.thrift.TGetInfoType;

/**
 * A server fact that GetInfo reports.
 */
public enum ServerProperty {
	DBMS_VERSION(TGetInfoType.CLI_DBMS_VER);

	final TGetInfoType infoType;

	ServerProperty(TGetInfoType infoType) {
		this.infoType = infoType;
	}
}
