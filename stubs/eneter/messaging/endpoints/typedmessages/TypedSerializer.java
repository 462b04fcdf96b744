/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.endpoints.typedmessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

/**
 * A message object as its public String fields: count, then name and value (null allowed) each.
 * Both ends may use their own classes: fields are matched by name.
 */
final class TypedSerializer {
    private TypedSerializer() {
    }

    static byte[] serialize(Object message) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Field[] fields = stringFields(message.getClass());
        out.writeInt(fields.length);
        for (Field field : fields) {
            out.writeUTF(field.getName());
            writeString(out, (String) field.get(message));
        }
        out.flush();
        return bytes.toByteArray();
    }

    static <T> T deserialize(byte[] data, Class<T> type) throws Exception {
        T message = type.getDeclaredConstructor().newInstance();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String name = in.readUTF();
            String value = readString(in);
            for (Field field : stringFields(type)) {
                if (field.getName().equals(name)) {
                    field.set(message, value);
                }
            }
        }
        return message;
    }

    private static Field[] stringFields(Class<?> type) {
        return java.util.Arrays.stream(type.getFields())
                .filter(f -> f.getType() == String.class && !Modifier.isStatic(f.getModifiers()))
                .sorted(java.util.Comparator.comparing(Field::getName))
                .toArray(Field[]::new);
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
            out.writeInt(utf8.length);
            out.write(utf8);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        if (!in.readBoolean()) {
            return null;
        }
        byte[] utf8 = new byte[in.readInt()];
        in.readFully(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }
}
