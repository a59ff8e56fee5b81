/*
 * Loads a domain object of type T by running Apache Commons Digester, configured with rules read
 * from an XML rules file, over the XML text of a supplied Reader. Callers must call setRulesFile
 * and setReader first; each load then builds a fresh Digester (on the supplied SAXParser if one is
 * set), attaches the error handler and calls setRules before parsing. Errors and fatal errors
 * reported to the default handler, and I/O or SAX failures, surface as
 * ConfigurationParserRuntimeException. Saving is not supported by this base class.
 */
package cern.accsoft.commons.core.xmlparser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.SAXParser;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.FromXmlRuleSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class implements the ConfigurationParser interface. This class applies
 * Digester rules to the XML file content and returns an object created from the
 * file.
 *
 * T Domain object type
 */
public abstract class XmlDigesterConfigurationLoaderAdapter<T> implements XmlDigesterConfigurationLoader<T> {
    // "Constants for JAXP 1.2"
    public static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    public static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    public static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
    public static final String APACHE_SCHEMA_IDENTITY = "http://apache.org/xml/features/validation/identity-constraint-checking";

    /**
     * Replaced with a new instance on each load, so rules added by setRules never accumulate
     * across loads.
     */
    protected Digester digester = null;

    protected SAXParser saxParser = null;

    protected Reader reader = null;

    /**
     * This is the default path where the configuration is saved.
     */
    protected String defaultSaveFilePath = null;

    protected InputSource digesterRulesFile = null;

    private ErrorHandler digesterErrorHandler = null;

    private String digesterRulesPath = null;

    /**
     * Marks that the current rules InputSource has already been handed to a Digester; setRulesFile
     * clears it and setRules sets it.
     */
    private boolean digesterRulesFileUsed = false;

    protected static final Logger LOGGER = LoggerFactory.getLogger(XmlDigesterConfigurationLoaderAdapter.class);

    /**
     * In order to validate Xmls with schema the user must pass here a SAXParser
     * configured with a validating factory
     */
    public XmlDigesterConfigurationLoaderAdapter(SAXParser saxParser) {
        this.saxParser = saxParser;
        // The digester is built by load, once the rules file has been set.
    }

    public XmlDigesterConfigurationLoaderAdapter() {
        // do nothing
    }

    public void setSAXParser(SAXParser saxParser) {
        this.saxParser = saxParser;
    }

    private void initDigester() {
        if (this.saxParser == null) {
            this.digester = new Digester();
        } else {
            this.digester = new Digester(this.saxParser);
        }

        // Uses any handler given through setDigesterErrorHandler, otherwise the lazily built
        // default below.
        this.digester.setErrorHandler(this.getDigesterErrorHandler());

        this.setRules();
    }

    /**
     * Built once on first request; the default handler reads the digester field when it fires, so
     * it logs through whichever Digester is currently parsing.
     */
    public ErrorHandler getDigesterErrorHandler() {
        if (this.digesterErrorHandler == null) {
            this.digesterErrorHandler = new ErrorHandler() {

                @Override
                public void error(SAXParseException exception) throws SAXException {
                    XmlDigesterConfigurationLoaderAdapter.this.digester.getLogger().error(exception);
                    // Thrown unchecked so validation errors abort the parse instead of only being
                    // logged; warnings below are logged and parsing continues.
                    throw new ConfigurationParserRuntimeException(exception);
                }

                @Override
                public void fatalError(SAXParseException exception) throws SAXException {
                    XmlDigesterConfigurationLoaderAdapter.this.digester.getLogger().error(exception);
                    throw new ConfigurationParserRuntimeException(exception);
                }

                @Override
                public void warning(SAXParseException exception) throws SAXException {
                    XmlDigesterConfigurationLoaderAdapter.this.digester.getLogger().warn(exception);
                }
            };
        }
        return this.digesterErrorHandler;
    }

    public void setDigesterErrorHandler(ErrorHandler errorHandler) {
        this.digesterErrorHandler = errorHandler;
    }

    @Override
    public T load() {
        this.initDigester();
        T data = null;
        try {
            // The root object Digester builds from the rules is cast unchecked to T, so a type
            // mismatch shows up only where the caller uses the result.
            data = (T) this.digester.parse(this.reader);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new ConfigurationParserRuntimeException(e);
        } catch (SAXException e) {
            LOGGER.error(e.getMessage(), e);
            throw new ConfigurationParserRuntimeException(e);
        }

        return data;
    }

    @Override
    public void save(T data) {
        throw new ConfigurationParserRuntimeException("save method not implemented");
    }

    @Override
    public void setReader(Reader reader) {
        this.reader = reader;
    }

    public void setDefaultSaveFilePath(String defaultFilePath) {
        this.defaultSaveFilePath = defaultFilePath;
    }

    public String getDefaultSaveFilePath() {
        return this.defaultSaveFilePath;
    }

    @Override
    public void setRules() {
        // Fails fast when setRulesFile was never called, which also makes load fail before any
        // parsing.
        if (this.digesterRulesFile == null) {
            throw new ConfigurationParserRuntimeException("Digester rules not specified");
        }
        // The stream behind an InputSource can be read only once, so from the second use onward
        // the rules are reopened from the stored path.
        if (this.digesterRulesFileUsed && this.digesterRulesPath != null) {
            try {
                this.digesterRulesFile = new InputSource(openResource(this.digesterRulesPath, new DefaultResourceLoader()));
            } catch (IOException e) {
                throw new ConfigurationParserRuntimeException(e);
            }
        }
        this.digester.addRuleSet(new FromXmlRuleSet(this.digesterRulesFile));
        this.digesterRulesFileUsed = true;
    }

    /**
     * Opens the rules stream immediately, so a bad path fails here with IOException rather than at
     * load time; the flag reset lets the next setRules use this fresh stream.
     */
    public void setRulesFile(String path) throws IOException {
        this.digesterRulesFile = new InputSource(openResource(path, new DefaultResourceLoader()));
        this.digesterRulesPath = path;
        this.digesterRulesFileUsed = false;
    }

    private InputStream openResource(String path, ResourceLoader loader) throws IOException {
        Resource resource = loader.getResource(path);
        return resource.getInputStream();
    }

}
