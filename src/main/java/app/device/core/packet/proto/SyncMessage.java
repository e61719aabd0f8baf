/*
 * Protobuf message that parses itself from a CodedInputStream, records which of its five fields
 * arrived in bitField0_, and writes back only those fields plus any unknown ones it kept. The
 * stream constructor decodes tags into fields and presence bits, and getSerializedSize and writeTo
 * walk the same bit layout. SyncMessageBuilder supplies the builders, and Descriptors supplies
 * reflection access.
 */
package app.device.core.packet.proto;

import app.cache.proto.Descriptors;
import app.cache.proto.Header;
import app.cache.proto.SyncMessageBuilder;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Time sync request: header (1), version (2), mode (3), timezone offset in hours (4) and UTC
 * seconds (5). Bits 0x1 to 0x10 of bitField0_ mark them as set.
 */
public final class SyncMessage extends GeneratedMessageV3 implements MessageOrBuilder {

    /**
     * Shared parser returned by getParserForType; each parsePartialFrom runs the stream
     * constructor on a new instance.
     */
    public static final Parser PARSER = new AbstractParser() {
        @Override
        public Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new SyncMessage(input, extensionRegistry);
        }
    };
    /**
     * The default instance has no presence bits and empty unknown fields, so it serializes to zero
     * bytes.
     */
    public static final SyncMessage DEFAULT_INSTANCE = new SyncMessage();
    /**
     * A value field is written only when its bit is set, so assigning version or another value
     * field without its bit leaves that field out of the output.
     */
    public int bitField0_;
    /**
     * Starts as the default Header, so it is never null even when field 1 was absent.
     */
    public Header header = Header.DEFAULT_INSTANCE;
    public int version, mode, timezoneOffset, timestamp;
    public final UnknownFieldSet unknownFields;

    SyncMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
        try {
            // A tag packs the field number and wire type as field * 8 + type: 10 is field 1,
            // length-delimited, and 16, 24, 32 and 40 are fields 2 to 5 as varints. Tag 0 means
            // end of input.
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                if (tag == 10) {
                    // A later field-1 entry replaces the earlier header instead of merging with
                    // it.
                    header = (Header) input.readMessage(Header.PARSER, extensionRegistry);
                    bitField0_ |= 0x1;
                } else if (tag == 16 || tag == 24 || tag == 32 || tag == 40) {
                    int value = input.readInt32();
                    if (tag == 16) version = value; else if (tag == 24) mode = value; else if (tag == 32) timezoneOffset = value; else timestamp = value;
                    // tag / 8 - 1 maps 16, 24, 32 and 40 to the bits 0x2, 0x4, 0x8 and 0x10, the
                    // same layout that 2 << i tests when writing.
                    bitField0_ |= 1 << (tag / 8 - 1);
                } else if (!parseUnknownField(input, builder, extensionRegistry, tag)) {
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Both failure paths attach this partly filled message to the exception, and finally
            // still sets unknownFields.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            unknownFields = builder.build();
        }
    }

    public SyncMessage(SyncMessageBuilder builder) {
        super(builder);
        unknownFields = builder.getUnknownFields();
    }

    SyncMessage() {
        unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static SyncMessageBuilder newBuilder() {
        return new SyncMessageBuilder();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.syncMessageAccessorTable.ensureFieldAccessorsInitialized(SyncMessage.class, SyncMessageBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // There are no required fields, so every instance counts as initialized.
        return true;
    }

    @Override
    public int getSerializedSize() {
        // Recomputed on every call. With only version set to 3, this gives one tag byte plus one
        // value byte, 2 in total; a negative int32 such as -5 takes ten value bytes, 11 in total.
        int size = (bitField0_ & 0x1) != 0 ? CodedOutputStream.computeMessageSize(1, header) : 0;
        int[] values = {version, mode, timezoneOffset, timestamp};
        for (int i = 0; i < 4; i++) {
            // Bit 2 << i pairs with field number i + 2: i = 0 is version under 0x2, and i = 3 is
            // timestamp under 0x10.
            if ((bitField0_ & 2 << i) != 0) {
                size += CodedOutputStream.computeInt32Size(i + 2, values[i]);
            }
        }
        return size + unknownFields.getSerializedSize();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes the fields in field-number order, then the kept unknown fields, which matches the
        // size computed above.
        if ((bitField0_ & 0x1) != 0) {
            output.writeMessage(1, header);
        }
        int[] values = {version, mode, timezoneOffset, timestamp};
        for (int i = 0; i < 4; i++) {
            if ((bitField0_ & 2 << i) != 0) {
                output.writeInt32(i + 2, values[i]);
            }
        }
        unknownFields.writeTo(output);
    }

    @Override
    public SyncMessageBuilder newBuilderForType() {
        return new SyncMessageBuilder();
    }

    @Override
    protected Message.Builder newBuilderForType(BuilderParent parent) {
        // The parent argument is not used; this returns a fresh empty builder, like the overload
        // above.
        return new SyncMessageBuilder();
    }

    @Override
    public SyncMessageBuilder toBuilder() {
        return new SyncMessageBuilder().mergeFromMessage(this);
    }

    @Override
    public SyncMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Parser getParserForType() {
        return PARSER;
    }
}
