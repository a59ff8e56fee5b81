/*
 * Reads acquired parameter values from a JSON stream by handing a Jackson parser to a
 * deserializer; the builder fixes both when it builds the reader. hasNext moves the parser forward
 * one token and reports whether input remains and the token is not the closing bracket of an
 * array. read passes the parser to the deserializer, which moves it further itself. readAll calls
 * hasNext and then read until hasNext returns false. When no parser is supplied, the builder makes
 * one from the given stream or file, and it uses the default deserializer when none is given.
 */
package cern.japc.json.jackson;

import cern.accsoft.commons.json.JsonDeserializer;
import cern.accsoft.commons.json.JsonReader;
import cern.japc.AcquiredParameterValue;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class JacksonAcquiredParameterValueReader implements JsonReader<AcquiredParameterValue> {

    private final JsonParser jsonParser;
    private final JsonDeserializer<JsonParser, AcquiredParameterValue> deserializer;

    /**
     * Both get calls succeed only because build fills any absent parser or deserializer before
     * calling this constructor.
     */
    private JacksonAcquiredParameterValueReader(JacksonAcquiredParameterValueReaderBuilder builder) {
        this.jsonParser = builder.jsonParser.get();
        this.deserializer = builder.deserializer.get();
    }

    @Override
    public AcquiredParameterValue read() {
        // Reads from wherever hasNext left the parser; the default deserializer returns null when
        // its first token ends an array.
        return deserializer.deserializeFromSource(jsonParser);
    }

    @Override
    public List<AcquiredParameterValue> readAll() {
        final List<AcquiredParameterValue> all = new ArrayList<>();
        // Each pass consumes one token in hasNext before read, so the two calls stay paired in
        // this order.
        while (hasNext()) {
            all.add(read());
        }
        return all;
    }

    @Override
    public boolean hasNext() {
        try {
            final JsonToken token = jsonParser.nextToken();
            // A null token means the input is exhausted.
            return token != null && token != JsonToken.END_ARRAY;
        } catch (IOException e) {
            throw new RuntimeException("Could not check for the next token", e);
        }
    }

    @Override
    public void close() {
        try {
            jsonParser.close();
        } catch (IOException e) {
            throw new RuntimeException("Could not close parser. Exception while closing", e);
        }
    }

    public static class JacksonAcquiredParameterValueReaderBuilder {
        /**
         * Used only by build, and only when no parser was given; a supplied parser takes
         * precedence over any stream or path.
         */
        private Optional<? extends InputStream> inputStream = Optional.absent();
        private Optional<? extends JsonDeserializer<JsonParser, AcquiredParameterValue>> deserializer = Optional.absent();
        private Optional<JsonParser> jsonParser = Optional.absent();

        public JacksonAcquiredParameterValueReaderBuilder useInputStream(InputStream stream) {
            Preconditions.checkArgument(stream != null, "InputStream can't be null");
            this.inputStream = Optional.of(stream);
            return this;
        }

        public JacksonAcquiredParameterValueReaderBuilder usePath(Path filePath) {
            Preconditions.checkArgument(filePath != null, "File path can't be null");
            // A path is accepted only while no stream is set; useInputStream has no such check and
            // replaces any earlier stream.
            Preconditions.checkState(!inputStream.isPresent(), "InputStream is already set");
            try {
                this.inputStream = Optional.of(new FileInputStream(filePath.toFile()));
                return this;
            } catch (FileNotFoundException e) {
                throw new RuntimeException("Could not create file input stream", e);
            }
        }

        public JacksonAcquiredParameterValueReaderBuilder useDeserializer(JsonDeserializer<JsonParser, AcquiredParameterValue> deserializer) {
            // Passing null clears an earlier choice, so build falls back to the default
            // deserializer.
            this.deserializer = Optional.fromNullable(deserializer);
            return this;
        }

        public JacksonAcquiredParameterValueReaderBuilder useParser(JsonParser jsonParser) {
            this.jsonParser = Optional.fromNullable(jsonParser);
            return this;
        }

        public JacksonAcquiredParameterValueReader build() {
            if (!jsonParser.isPresent()) {
                try {
                    // If no stream, path or parser was set, get throws IllegalStateException here.
                    this.jsonParser = Optional.of(new MappingJsonFactory().createParser(inputStream.get()));
                } catch (IOException e) {
                    throw new RuntimeException("Could not create reader. Exception occured while creating JsonParser", e);
                }
            }
            if (!deserializer.isPresent()) {
                this.deserializer = Optional.of(new JacksonAcquiredParameterValueDeserializer());
            }
            return new JacksonAcquiredParameterValueReader(this);
        }
    }
}
