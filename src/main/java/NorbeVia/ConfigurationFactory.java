package NorbeVia;

import org.apache.thrift.protocol.TProtocolFactory;

class ConfigurationFactory extends RpcClient.Configuration<imf> {

    /***
     * Creates the configuration object factory.
     */
    public ConfigurationFactory() {

        // Create the configuration object.
        super(new imf());
    }

    /***
     * Returns the protocol factory of the configuration object.
     *
     * @return the protocol factory
     */
    public TProtocolFactory getProtocol() {

        return b().f();
    }
}
