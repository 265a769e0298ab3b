package NorbeVia;

import org.apache.thrift.protocol.TProtocolFactory;

/**
 * Hands a new ClientConfiguration to the base class; getProtocol reads its protocol factory on
 * every call.
 */
class ConfigurationFactory extends RpcClient.Configuration<ClientConfiguration> {

    /***
     * Creates the configuration object factory.
     */
    public ConfigurationFactory() {

        // Create the configuration object.
        super(new ClientConfiguration());
    }

    /***
     * Returns the protocol factory of the configuration object.
     *
     * @return the protocol factory
     */
    public TProtocolFactory getProtocol() {

        return getConfiguration().getProtocolFactory();
    }
}
