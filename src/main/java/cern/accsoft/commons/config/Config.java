package cern.accsoft.commons.config;

public interface Config {

    /**
     *
     * @param paramName
     * @return value of parameter be it user configure or default one or null if no param provided and no default defined
     */
    Object getParam(String paramName);

    boolean isSupported(String paramName);

}
