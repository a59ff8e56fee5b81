/*
 * Reads a template file, merges it through a Velocity engine with a context from the configured
 * builder, and returns the result as an in-memory byte stream. It can also write the text to a
 * file. Properties must be set before init, and init must run before generate, because generation
 * uses the engine that init creates. Each failure is logged and rethrown as a RuntimeException.
 */
package cern.accsoft.commons.core.velocity;

import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.core.io.Resource;

/**
 * Use this class when you need to generate an {@link InputStream} from a Velocity Template contained into a certain
 * {@link java.io.File} that is accessible by the running JVM.
 * 
 */
public class FileVelocityGenerator implements VelocityGenerator {


    /**
     * Gives a new, empty context on each call, so templates see no preset variables.
     */
    static class DefaultVelocityContextBuilder implements VelocityContextBuilder {
        @Override
        public VelocityContext build() {
            return new VelocityContext();
        }
    }

    /**
     * Just an empty Velocity Context Builder
     */
    public static final VelocityContextBuilder DEFAULT_BUILDER = new DefaultVelocityContextBuilder();


    private static final Logger LOGGER = LoggerFactory.getLogger(FileVelocityGenerator.class);
    /**
     * Passed to evaluate as the log tag, so Velocity messages about the template carry this class
     * name.
     */
    private final String logTag = FileVelocityGenerator.class.toString();
    private VelocityContextBuilder ctxBuilder = DEFAULT_BUILDER;
    private Properties velocityProperties = new Properties();
    private VelocityEngine velocityEngine;
    private String templateUrl = null;
    /**
     * Used both to decode the template and to encode the returned bytes.
     */
    private String encoding = "UTF8";
    /**
     * Output file path; it is written only when saveEnabled is also true.
     */
    private String saveTo = null;
    /**
     * default false
     */
    private boolean saveEnabled = false;

    /**
     * Initialize the velocity engine using the configured velocity properties
     */
    public void init() {
        // Each call replaces the engine, so properties changed after init need another init to
        // take effect.
        try {
            velocityEngine = new VelocityEngine();
            velocityEngine.init(velocityProperties);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public InputStream generate() {
        try {
            // FileSystemResourceLoader treats plain paths as file system paths.
            Resource templateResource = new FileSystemResourceLoader().getResource(templateUrl);
            return generateInputStream(new InputStreamReader(templateResource.getInputStream(),
                    Charset.forName(encoding)));
        } catch (Exception e) {
            LOGGER.error("Error while parsing a velocity file", e);
            throw new RuntimeException(e);
        }
    }


    /**
     * The whole merged output is held in memory before it is returned.
     */
    private InputStream generateInputStream(Reader templateReader) {
        Preconditions.checkNotNull(templateReader, "templateReader cannot be null");
        try {

            StringWriter w = new StringWriter();
            VelocityContext ctx = createContext();

            // Each call merges against a new context from createContext.
            velocityEngine.evaluate(ctx, w, logTag, templateReader);

            StringBuffer buffer = w.getBuffer();

            // Save the generated text to a file if enabled
            if (saveTo != null && isSaveEnabled()) {
                // FileWriter replaces any existing file, and try-with-resources closes it even if
                // the write fails.
                try (FileWriter fw = new FileWriter(saveTo)) {
                    fw.write(buffer.toString());
                }
            }


            // An unknown encoding name throws here and is wrapped by the generic catch.
            return new ByteArrayInputStream(buffer.toString().getBytes(encoding));
        } catch (ParseErrorException e) {
            // Reports the position Velocity gives for the syntax error before rethrowing.
            String msg = "Error while parsing: Line " + e.getLineNumber() + ", Column " + e.getColumnNumber()
                    + ". File " + e.getTemplateName();
            LOGGER.error(msg, e);
            throw new RuntimeException(e);
        } catch (Exception e) {
            LOGGER.error("Error while parsing a velocity file", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Asks the builder for a context on every generation, so values are not carried between runs
     * unless the builder reuses them.
     */
    private VelocityContext createContext() {
        return ctxBuilder.build();
    }


    public void setTemplateUrl(String url) {
        this.templateUrl = url;
    }

    public void setCtxBuilder(VelocityContextBuilder ctxBuilder) {
        this.ctxBuilder = ctxBuilder;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setVelocityProperties(Properties velocityProperties) {
        this.velocityProperties = velocityProperties;
    }

    public void setSaveTo(String saveTo) {
        this.saveTo = saveTo;
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }
}
