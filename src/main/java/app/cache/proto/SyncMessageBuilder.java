/*
 * Mutable builder for SyncMessage: a Header plus four int32 fields, each with its own presence bit
 * in bitField0_. The bits are header 0x1, version 0x2, mode 0x4, timezoneOffset 0x8 and timestamp
 * 0x10. Setters set the bit and the value, merges copy only the other message's set fields and its
 * unknown fields, and buildPartial copies the bits and values into a new SyncMessage.
 */
package app.cache.proto;

import app.device.core.packet.proto.SyncMessage;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;

import java.io.IOException;

public final class SyncMessageBuilder extends GeneratedMessageV3.Builder<SyncMessageBuilder> implements MessageOrBuilder {

    public int bitField0_;
    /**
     * Defaults to the shared empty Header until setHeader is called.
     */
    public Header header = Header.DEFAULT_INSTANCE;
    public int version, mode, timezoneOffset, timestamp;

    public SyncMessageBuilder() {
        super(null);
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.syncMessageAccessorTable.ensureFieldAccessorsInitialized(SyncMessage.class, SyncMessageBuilder.class);
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
        return Descriptors.syncMessageDescriptor;
    }

    @Override
    public SyncMessage getDefaultInstanceForType() {
        return SyncMessage.DEFAULT_INSTANCE;
    }

    @Override
    public SyncMessage build() {
        // build adds no check of its own and returns the same as buildPartial.
        return buildPartial();
    }

    @Override
    public SyncMessage buildPartial() {
        SyncMessage result = new SyncMessage(this);
        result.bitField0_ = bitField0_;
        // The same Header object is handed to the new message.
        result.header = header;
        result.version = version;
        result.mode = mode;
        result.timezoneOffset = timezoneOffset;
        result.timestamp = timestamp;
        onBuilt();
        return result;
    }

    @Override
    public SyncMessageBuilder clone() {
        // Cloning goes through a built message, so the clone gets its own copy of the fields and
        // bits.
        return new SyncMessageBuilder().mergeFromMessage(buildPartial());
    }

    public SyncMessageBuilder mergeFromMessage(SyncMessage other) {
        if (other == SyncMessage.DEFAULT_INSTANCE) {
            return this;
        }
        // Each bit test matches one setter, and fields not set in other keep this builder's
        // values. Example: bits 0x6 in other copy version and mode only.
        if ((other.bitField0_ & 0x1) != 0) {
            // A set header replaces the current one as a whole rather than being merged field by
            // field.
            setHeader(other.header);
        }
        if ((other.bitField0_ & 0x2) != 0) {
            setVersion(other.version);
        }
        if ((other.bitField0_ & 0x4) != 0) {
            setMode(other.mode);
        }
        if ((other.bitField0_ & 0x8) != 0) {
            setTimezoneOffset(other.timezoneOffset);
        }
        if ((other.bitField0_ & 0x10) != 0) {
            setTimestamp(other.timestamp);
        }
        mergeUnknownFields(other.unknownFields);
        return this;
    }

    @Override
    public SyncMessageBuilder mergeFrom(Message other) {
        if (other instanceof SyncMessage) {
            return mergeFromMessage((SyncMessage) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public SyncMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        SyncMessage parsed = null;
        try {
            parsed = (SyncMessage) SyncMessage.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsed = (SyncMessage) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFromMessage(parsed);
            }
        }
        return this;
    }

    public SyncMessageBuilder setHeader(Header value) {
        // Each setter ORs in its own bit, so set fields accumulate, and nothing in this class
        // clears a bit.
        bitField0_ |= 0x1;
        header = value;
        onChanged();
        return this;
    }

    public SyncMessageBuilder setVersion(int value) {
        bitField0_ |= 0x2;
        version = value;
        onChanged();
        return this;
    }

    public SyncMessageBuilder setMode(int value) {
        bitField0_ |= 0x4;
        mode = value;
        onChanged();
        return this;
    }

    public SyncMessageBuilder setTimezoneOffset(int value) {
        bitField0_ |= 0x8;
        timezoneOffset = value;
        onChanged();
        return this;
    }

    public SyncMessageBuilder setTimestamp(int value) {
        bitField0_ |= 0x10;
        timestamp = value;
        onChanged();
        return this;
    }
}
