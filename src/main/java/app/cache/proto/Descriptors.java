/*
 * Builds the protobuf schema for the packet messages in code when the class loads. A
 * FileDescriptorProto is assembled and turned into a FileDescriptor. Its six message descriptors
 * and their field accessor tables are then published as static fields, which the message and
 * builder classes use for reflection.
 */
package app.cache.proto;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.DescriptorValidationException;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;

/**
 * The proto2 file of the A4 packets and its message descriptors and field accessor tables:
 * Header {version = 1}, Index {required Header key = 1; bytes data = 2},
 * Page {required CmdEmptyMessage key = 1; required bytes data = 2; int32 version = 3},
 * CmdEmptyMessage {}, CmdPedometerMessage {Header payload = 1; bytes extra = 2},
 * SyncMessage {Header header = 1; version = 2; mode = 3; timezone_offset = 4; timestamp = 5}.
 */
public final class Descriptors {
    public static final FileDescriptor file;
    public static final Descriptor headerDescriptor, indexDescriptor, pageDescriptor, cmdEmptyMessageDescriptor,
            cmdPedometerMessageDescriptor, syncMessageDescriptor;
    public static final FieldAccessorTable headerAccessorTable, indexAccessorTable, pageAccessorTable,
            cmdEmptyMessageFieldAccessorTable, cmdPedometerMessageFieldAccessorTable, syncMessageAccessorTable;

    /**
     * Builds one field description. message is the fully qualified type name for message-typed
     * fields and null otherwise; when it is null, no type name is set.
     */
    static FieldDescriptorProto field(String name, int number, FieldDescriptorProto.Label label, FieldDescriptorProto.Type type, String message) {
        FieldDescriptorProto.Builder field = FieldDescriptorProto.newBuilder().setName(name).setNumber(number).setLabel(label).setType(type);
        return (message == null ? field : field.setTypeName(message)).build();
    }

    static {
        FieldDescriptorProto.Label optional = FieldDescriptorProto.Label.LABEL_OPTIONAL, required = FieldDescriptorProto.Label.LABEL_REQUIRED;
        FieldDescriptorProto.Type int32 = FieldDescriptorProto.Type.TYPE_INT32, bytes = FieldDescriptorProto.Type.TYPE_BYTES,
                message = FieldDescriptorProto.Type.TYPE_MESSAGE;
        // Type names begin with a dot and the package, so ".packet.Header" resolves inside this
        // same file. buildFrom is given no dependencies, so every referenced type must be declared
        // here.
        FileDescriptorProto proto = FileDescriptorProto.newBuilder().setName("packet.proto").setPackage("packet")
                .addMessageType(DescriptorProto.newBuilder().setName("Header")
                        .addField(field("version", 1, optional, int32, null)))
                .addMessageType(DescriptorProto.newBuilder().setName("Index")
                        .addField(field("key", 1, required, message, ".packet.Header"))
                        .addField(field("data", 2, optional, bytes, null)))
                .addMessageType(DescriptorProto.newBuilder().setName("Page")
                        .addField(field("key", 1, required, message, ".packet.CmdEmptyMessage"))
                        .addField(field("data", 2, required, bytes, null))
                        .addField(field("version", 3, optional, int32, null)))
                .addMessageType(DescriptorProto.newBuilder().setName("CmdEmptyMessage"))
                .addMessageType(DescriptorProto.newBuilder().setName("CmdPedometerMessage")
                        .addField(field("payload", 1, optional, message, ".packet.Header"))
                        .addField(field("extra", 2, optional, bytes, null)))
                .addMessageType(DescriptorProto.newBuilder().setName("SyncMessage")
                        .addField(field("header", 1, optional, message, ".packet.Header"))
                        .addField(field("version", 2, optional, int32, null))
                        .addField(field("mode", 3, optional, int32, null))
                        .addField(field("timezone_offset", 4, optional, int32, null))
                        .addField(field("timestamp", 5, optional, int32, null)))
                .build();
        try {
            file = FileDescriptor.buildFrom(proto, new FileDescriptor[0]);
        } catch (DescriptorValidationException e) {
            // Wrapping the checked exception lets the static initializer rethrow it. The class
            // then fails to initialize, and any later use of it gets NoClassDefFoundError.
            throw new IllegalStateException(e);
        }
        // The indexes follow the order of the addMessageType calls above, so reordering or
        // inserting a message there shifts every one of these.
        headerDescriptor = file.getMessageTypes().get(0);
        indexDescriptor = file.getMessageTypes().get(1);
        pageDescriptor = file.getMessageTypes().get(2);
        cmdEmptyMessageDescriptor = file.getMessageTypes().get(3);
        cmdPedometerMessageDescriptor = file.getMessageTypes().get(4);
        syncMessageDescriptor = file.getMessageTypes().get(5);
        // Each name array lists the fields in declaration order as camel-cased property names. The
        // protobuf runtime finds accessors such as getVersion and hasVersion through them once
        // ensureFieldAccessorsInitialized binds the classes.
        headerAccessorTable = new FieldAccessorTable(headerDescriptor, new String[]{"Version"});
        indexAccessorTable = new FieldAccessorTable(indexDescriptor, new String[]{"Key", "Data"});
        pageAccessorTable = new FieldAccessorTable(pageDescriptor, new String[]{"Key", "Data", "Version"});
        // A message with no fields still needs a table, with an empty name list.
        cmdEmptyMessageFieldAccessorTable = new FieldAccessorTable(cmdEmptyMessageDescriptor, new String[]{});
        cmdPedometerMessageFieldAccessorTable = new FieldAccessorTable(cmdPedometerMessageDescriptor, new String[]{"Payload", "Extra"});
        syncMessageAccessorTable = new FieldAccessorTable(syncMessageDescriptor, new String[]{"Header", "Version", "Mode", "TimezoneOffset", "Timestamp"});
    }
}
