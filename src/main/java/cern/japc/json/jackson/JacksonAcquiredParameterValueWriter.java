/*
 * Writes a sequence of acquired parameter values as one JSON array on a single Jackson generator.
 * A builder picks the generator and the serializer. The generator is either supplied directly or
 * created from an output stream or file path, optionally pretty-printed. The serializer defaults
 * to JacksonAcquiredParameterValueSerializer. The first non-null write opens the array, and each
 * item is then passed to the serializer. close ends the array, flushes and closes the generator,
 * after which write fails its state check.
 */
package cern.japc.json.jackson;

import cern.accsoft.commons.json.JsonSerializer;
import cern.accsoft.commons.json.JsonWriter;
import cern.japc.AcquiredParameterValue;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collection;

/**
 * Writer that uses Jackson json library to write {@link AcquiredParameterValue} items as JSON.
 * <p>
 * Typical usage with OutputStream
 * 
 * <pre>
 * JacksonAcquiredParameterValueWriter jsonWriter = new JacksonAcquiredParameterValueWriterBuilder()
 *       .useOutputStream(outputStream)
 *       .usePrettyPrint()
 *       .build();
 * 
 * SubscriptionEvent subscriptionEvent = (SubscriptionEvent) ..;
 * jsonWriter.write(subscriptionEvent);
 * jsonWriter.close();
 * outputStream.close();
 * </pre>
 * 
 * Typical usage with Path to file
 * 
 * <pre>
 * JacksonAcquiredParameterValueWriter jsonWriter = new JacksonAcquiredParameterValueWriterBuilder()
 *       .usePath(path)
 *       .build();
 * 
 * SubscriptionEvent subscriptionEvent = (SubscriptionEvent) ..;
 * jsonWriter.write(subscriptionEvent);
 * jsonWriter.close();
 * </pre>
 * 
 * A serializer other than {@link JacksonAcquiredParameterValueSerializer} can be set by calling {@link 
 * JacksonAcquiredParameterValueWriterBuilder#useSerializer(JsonSerializer)}.
 */
public class JacksonAcquiredParameterValueWriter implements JsonWriter<AcquiredParameterValue> {

    private final JsonGenerator jsonGenerator;
    private final JsonSerializer<AcquiredParameterValue, JsonGenerator> serializer;
    /**
     * Stays true until '[' has been written, either by the first non-null write or by close.
     */
    private boolean firstRecord = true;

    private JacksonAcquiredParameterValueWriter(JacksonAcquiredParameterValueWriterBuilder builder) {
        // build fills both Optionals before calling this, so neither get call sees an absent
        // value.
        this.jsonGenerator = builder.jsonGenerator.get();
        this.serializer = builder.serializer.get();
    }

    @Override
    public void write(cern.japc.AcquiredParameterValue item) {
        // Null items are skipped without opening the array.
        if (item == null) {
            return;
        }
        // A write after close fails with IllegalStateException instead of a generator error.
        Preconditions.checkState(!this.jsonGenerator.isClosed(),
                "JsonGenerator has been already closed. Can't write anymore.");
        if (firstRecord) {
            try {
                jsonGenerator.writeStartArray();
            } catch (IOException e) {
                throw new RuntimeException("Could not start writing", e);
            }
            firstRecord = false;
        }
        serializer.serializeToTarget(item, jsonGenerator);
    }

    @Override
    public void write(Collection<AcquiredParameterValue> items) {
        Preconditions.checkArgument(items != null, "Collection can't be null");
        // Null elements of the collection are skipped by write(item).
        for (AcquiredParameterValue event : items) {
            write(event);
        }
    }

    @Override
    public void flush() {
        try {
            this.jsonGenerator.flush();
        } catch (IOException e) {
            throw new RuntimeException("Could not flush", e);
        }
    }

    @Override
    public void close() {
        try {
            // The outer finally closes the generator even when ending the array or flushing fails.
            try {
                // If nothing was ever written, no '[' was opened yet. It is opened here so that
                // an empty array is written.
                if (firstRecord) {
                    this.jsonGenerator.writeStartArray();
                    firstRecord = false;
                }
                this.jsonGenerator.writeEndArray();
                this.jsonGenerator.flush();
            } catch (IOException e) {
                throw new RuntimeException("Could not close. Exception occured while flushing", e);
            }
        } finally {
            try {
                // If this close also throws, its exception replaces any exception thrown in the
                // inner block.
                this.jsonGenerator.close();
            } catch (IOException e) {
                throw new RuntimeException("Could not close generator. Exception while closing", e);
            }
        }
    }

    /**
     * A generator given with useGenerator takes precedence, and in that case the output stream and
     * pretty-print settings are ignored.
     */
    public static class JacksonAcquiredParameterValueWriterBuilder {
        private Optional<? extends OutputStream> outputStream = Optional.absent();
        private boolean prettyPrint;
        private Optional<? extends JsonSerializer<AcquiredParameterValue, JsonGenerator>> serializer = Optional.absent();
        private Optional<JsonGenerator> jsonGenerator = Optional.absent();

        public JacksonAcquiredParameterValueWriterBuilder useOutputStream(OutputStream outputStream) {
            Preconditions.checkArgument(outputStream != null, "OutputStream can't be null");
            this.outputStream = Optional.of(outputStream);
            return this;
        }

        public JacksonAcquiredParameterValueWriterBuilder usePath(Path filePath) {
            Preconditions.checkArgument(filePath != null, "File path can't be null");
            // useOutputStream has no matching check, so calling it after usePath replaces the
            // stream opened here.
            Preconditions.checkState(!this.outputStream.isPresent(), "OutputStream is already set");
            try {
                @SuppressWarnings("resource")
                FileOutputStream fileOutputStream = new FileOutputStream(filePath.toFile());
                this.outputStream = Optional.of(fileOutputStream);
            } catch (FileNotFoundException e) {
                throw new RuntimeException("Could not create file output stream", e);
            }
            return this;
        }

        public JacksonAcquiredParameterValueWriterBuilder usePrettyPrint() {
            return usePrettyPrint(true);
        }

        public JacksonAcquiredParameterValueWriterBuilder usePrettyPrint(boolean prettyPrint) {
            this.prettyPrint = prettyPrint;
            return this;
        }

        public JacksonAcquiredParameterValueWriterBuilder useSerializer(
                JsonSerializer<AcquiredParameterValue, JsonGenerator> serializer) {
            // Passing null falls back to the default serializer at build.
            this.serializer = Optional.fromNullable(serializer);
            return this;
        }

        public JacksonAcquiredParameterValueWriterBuilder useGenerator(JsonGenerator jsonGenerator) {
            // Passing null falls back to creating a generator from the output stream at build.
            this.jsonGenerator = Optional.fromNullable(jsonGenerator);
            return this;
        }

        public JacksonAcquiredParameterValueWriter build() {
            if (!jsonGenerator.isPresent()) {
                try {
                    // If neither a generator nor a stream was set, Optional.get throws
                    // IllegalStateException here.
                    jsonGenerator = Optional.of(new JsonFactory().createGenerator(this.outputStream.get()));
                } catch (IOException e) {
                    throw new RuntimeException(
                            "Could not create writer. Exception occured while creating JsonGenerator", e);
                }

                if (this.prettyPrint) {
                    // Pretty printing is applied only to generators created by this builder.
                    this.jsonGenerator.get().setPrettyPrinter(new ArrayIntendingPrettyPrinter());
                }
            }

            if (!this.serializer.isPresent()) {
                this.serializer = Optional.of(new JacksonAcquiredParameterValueSerializer());
            }

            return new JacksonAcquiredParameterValueWriter(this);
        }
    }

    /**
     * DefaultPrettyPrinter keeps array elements on one line by default. Switching the array
     * indenter to the line-feed instance puts each top-level record and each array element on its
     * own line.
     */
    private static class ArrayIntendingPrettyPrinter extends DefaultPrettyPrinter {

        private static final long serialVersionUID = -1512285420756621862L;

        private ArrayIntendingPrettyPrinter() {
            this._arrayIndenter = DefaultIndenter.SYSTEM_LINEFEED_INSTANCE;
        }
    }

}
