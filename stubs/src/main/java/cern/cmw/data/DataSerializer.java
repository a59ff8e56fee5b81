// A small working replacement for a library the project uses but does not hold (cern.cmw.data).
package cern.cmw.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes a Data container as a flat list of text tokens (entry count, then per entry its name, type and value; an
 * array as its length and elements, a 2D array as rows, columns and elements, a nested Data recursively) and reads
 * it back. In binary each token is its UTF-8 length and bytes; as a string the tokens are joined by the given
 * separator, with the separator and backslash escaped by a backslash.
 */
public final class DataSerializer {

    DataSerializer() {
    }

    public byte[] serializeToBinary(Data data) {
        List<String> tokens = new ArrayList<>();
        write((DataImpl) data, tokens);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(tokens.size());
            for (String t : tokens) {
                byte[] b = t.getBytes(StandardCharsets.UTF_8);
                out.writeInt(b.length);
                out.write(b);
            }
        } catch (IOException e) {
            throw new SerializerException(e);
        }
        return bytes.toByteArray();
    }

    public Data deserializeFromBinary(byte[] bytes) {
        List<String> tokens = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                tokens.add(new String(b, StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            throw new SerializerException(e);
        }
        return readAll(tokens);
    }

    public String serializeToString(Data data, char separator) {
        List<String> tokens = new ArrayList<>();
        write((DataImpl) data, tokens);
        String sep = String.valueOf(separator);
        StringBuilder sb = new StringBuilder();
        for (String t : tokens) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(t.replace("\\", "\\\\").replace(sep, "\\" + sep));
        }
        return sb.toString();
    }

    public Data deserializeFromString(String text, char separator) {
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                cur.append(text.charAt(++i));
            } else if (c == separator) {
                tokens.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        tokens.add(cur.toString());
        return readAll(tokens);
    }

    private static Data readAll(List<String> tokens) {
        Iterator<String> it = tokens.iterator();
        try {
            Data data = read(it);
            if (it.hasNext()) {
                throw new SerializerException("Unexpected data after the container: " + it.next());
            }
            return data;
        } catch (java.util.NoSuchElementException | IllegalArgumentException | DataException e) {
            throw new SerializerException(e);
        }
    }

    private static void write(DataImpl data, List<String> out) {
        out.add(String.valueOf(data.getSize()));
        for (DataImpl.EntryImpl e : data.entries()) {
            out.add(e.name);
            out.add(e.type.name());
            switch (e.type) {
            case DT_DATA:
                write((DataImpl) e.value, out);
                break;
            case DT_DISCRETE_FUNCTION:
                writeFunction((DiscreteFunction) e.value, out);
                break;
            case DT_DISCRETE_FUNCTION_LIST:
                DiscreteFunctionList list = (DiscreteFunctionList) e.value;
                out.add(String.valueOf(list.size()));
                for (DiscreteFunction f : list.getFunctions()) {
                    writeFunction(f, out);
                }
                break;
            default:
                if (e.type.name().endsWith("_2D")) {
                    out.add(String.valueOf(e.rows));
                    out.add(String.valueOf(e.columns));
                }
                if (e.value.getClass().isArray()) {
                    int n = Array.getLength(e.value);
                    out.add(String.valueOf(n));
                    for (int i = 0; i < n; i++) {
                        out.add(String.valueOf(Array.get(e.value, i)));
                    }
                } else {
                    out.add(String.valueOf(e.value));
                }
            }
        }
    }

    private static void writeFunction(DiscreteFunction f, List<String> out) {
        double[] x = f.getXArray();
        double[] y = f.getYArray();
        out.add(String.valueOf(x.length));
        for (int i = 0; i < x.length; i++) {
            out.add(String.valueOf(x[i]));
            out.add(String.valueOf(y[i]));
        }
    }

    private static DiscreteFunction readFunction(Iterator<String> in) {
        int n = Integer.parseInt(in.next());
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = Double.parseDouble(in.next());
            y[i] = Double.parseDouble(in.next());
        }
        return new DiscreteFunction(x, y);
    }

    private static Data read(Iterator<String> in) {
        DataImpl data = new DataImpl();
        int count = Integer.parseInt(in.next());
        for (int i = 0; i < count; i++) {
            String name = in.next();
            DataType type = DataType.valueOf(in.next());
            switch (type) {
            case DT_DATA:
                data.put(name, type, read(in), 0, 0);
                break;
            case DT_DISCRETE_FUNCTION:
                data.put(name, type, readFunction(in), 0, 0);
                break;
            case DT_DISCRETE_FUNCTION_LIST:
                DiscreteFunction[] functions = new DiscreteFunction[Integer.parseInt(in.next())];
                for (int f = 0; f < functions.length; f++) {
                    functions[f] = readFunction(in);
                }
                data.put(name, type, new DiscreteFunctionList(functions), 0, 0);
                break;
            default:
                String base = type.name().replace("_ARRAY_2D", "").replace("_ARRAY", "");
                int rows = 0;
                int columns = 0;
                if (type.name().endsWith("_2D")) {
                    rows = Integer.parseInt(in.next());
                    columns = Integer.parseInt(in.next());
                }
                if (type.name().contains("_ARRAY")) {
                    int n = Integer.parseInt(in.next());
                    Object array = Array.newInstance(elementClass(base), n);
                    for (int k = 0; k < n; k++) {
                        Array.set(array, k, parse(base, in.next()));
                    }
                    data.put(name, type, array, rows, columns);
                } else {
                    data.put(name, type, parse(base, in.next()), 0, 0);
                }
            }
        }
        return data;
    }

    private static Class<?> elementClass(String base) {
        switch (base) {
        case "DT_BOOL":
            return boolean.class;
        case "DT_BYTE":
            return byte.class;
        case "DT_SHORT":
            return short.class;
        case "DT_INT":
            return int.class;
        case "DT_LONG":
            return long.class;
        case "DT_FLOAT":
            return float.class;
        case "DT_DOUBLE":
            return double.class;
        default:
            return String.class;
        }
    }

    private static Object parse(String base, String token) {
        switch (base) {
        case "DT_BOOL":
            return Boolean.parseBoolean(token);
        case "DT_BYTE":
            return Byte.parseByte(token);
        case "DT_SHORT":
            return Short.parseShort(token);
        case "DT_INT":
            return Integer.parseInt(token);
        case "DT_LONG":
            return Long.parseLong(token);
        case "DT_FLOAT":
            return Float.parseFloat(token);
        case "DT_DOUBLE":
            return Double.parseDouble(token);
        default:
            return token;
        }
    }
}
