package cern.accsoft.commons.core.velocity.spring;

import cern.accsoft.commons.core.velocity.FileVelocityGenerator;
import cern.accsoft.commons.core.velocity.VelocityContextBuilder;

import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.core.io.Resource;

/**
 * <p>
 * <code>VelocityGeneratedApplicationContextFactory</code> creates an {@link ApplicationContext} built with Velocity
 * generated configuration files.
 * </p>
 * <p>
 * It can be configured with multiple templates, each of which is processed by Velocity to generate an XML
 * configuration.
 * </p>
 *
 */
public class VelocityGeneratedApplicationContextFactory implements ApplicationContextFactory {

	/**
	 * System property that allows enabling saving of generated configurations. Don't forget to delete them afterwards.
	 */
	public static final String SAVE_GENERATED_CONFIGURATIONS_PROPERTY_NAME = "velocity.spring.save.generated.configurations";

	private final FileVelocityGenerator generator;

	private final String[] beansTemplatePaths;

	/**
	 * Read once at construction from the system property; the setter can override it later, but
	 * only before createApplicationContext is called.
	 */
	private boolean shouldSaveGeneratedConfigurations = Boolean.getBoolean(SAVE_GENERATED_CONFIGURATIONS_PROPERTY_NAME);

	/**
	 * Creates a {@link VelocityGeneratedApplicationContextFactory} with the default {@link VelocityContextBuilder}
	 *
	 * @param beansTemplatePaths
	 *            the path of the Velocity templates used to generate the Spring configuration. It can be a full URL, a
	 *            classpath-relative path or a file system path.
	 * @see FileVelocityGenerator#DEFAULT_BUILDER
	 */
	public VelocityGeneratedApplicationContextFactory(String... beansTemplatePaths) {
		this(FileVelocityGenerator.DEFAULT_BUILDER, beansTemplatePaths);
	}

	/**
	 * Creates an {@link VelocityGeneratedApplicationContextFactory} with the provided {@link VelocityContextBuilder}
	 *
	 * @param contextBuilder
	 *            the builder to be used to create the Velocity context for replacing the values in the templates.
	 * @param beansTemplatePaths
	 *            the path of the Velocity templates used to generate the Spring configuration. It can be a full URL, a
	 *            classpath-relative path or a file system path.
	 */
	public VelocityGeneratedApplicationContextFactory(VelocityContextBuilder contextBuilder,
			String... beansTemplatePaths) {
		Preconditions.checkNotNull(contextBuilder,
				"VelocityContextBuilder cannot be null. Use the constructor without contextBuilder parameter.");
		this.beansTemplatePaths = beansTemplatePaths;
		this.generator = new FileVelocityGenerator();
		this.generator.setCtxBuilder(contextBuilder);
	}

	@Override
	public ApplicationContext createApplicationContext() {

		// Save mode and init are applied on every call, so a later setter change takes effect on
		// the next context created.
		this.generator.setSaveEnabled(this.shouldSaveGeneratedConfigurations);
		this.generator.init();

		// One resource per template, in the given order; with no templates the context has no bean
		// definitions.
		Resource[] generatedResources = new Resource[this.beansTemplatePaths.length];
		for (int i = 0; i < this.beansTemplatePaths.length; i++) {
			String templatePath = this.beansTemplatePaths[i];
			generatedResources[i] = generateResourceFromTemplate(templatePath);
		}

		return new ResourceXmlApplicationContext(generatedResources);
	}

	private Resource generateResourceFromTemplate(String templatePath) {
		// The single generator is reused for each template, so its template URL and save target
		// are overwritten per template and this factory is not safe for concurrent
		// createApplicationContext calls.
		this.generator.setTemplateUrl(templatePath);

		if (this.shouldSaveGeneratedConfigurations) {
			// To avoid overwriting we create different file names depending on
			// the template
			this.generator.setSaveTo(createGeneratedFileName(templatePath));
		}

		InputStream generatedConfig = this.generator.generate();
		byte[] asByteArray;
		try {
			// The generated XML is fully buffered so the Spring context can read it as an
			// in-memory resource, independent of the generator's stream.
			asByteArray = ByteStreams.toByteArray(generatedConfig);
		} catch (IOException e) {
			// Checked IO failure is wrapped unchecked, which aborts the whole context creation.
			throw new RuntimeException("Could not create ApplicationContext", e);
		}
		return new ByteArrayResource(asByteArray);
	}

	private String createGeneratedFileName(String sourceFilePath) {

		// Only the last path segment is kept, e.g. "conf/beans.vm" gives "generated-beans.vm".
		String sourceFileName = new FileSystemResourceLoader().getResource(sourceFilePath).getFilename();
		return "generated-" + sourceFileName;
	}

	public void setShouldSaveGeneratedConfigurations(boolean shouldSaveGeneratedConfigurations) {
		this.shouldSaveGeneratedConfigurations = shouldSaveGeneratedConfigurations;
	}
}
