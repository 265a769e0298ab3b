package NorbeVia;

class ConfigurationFactory extends olf.c<imf> {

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
    public bof getProtocol() {

        return b().f();
    }
}
