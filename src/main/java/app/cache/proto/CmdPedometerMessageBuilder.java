/*
 * Collects field 1 (a Header) and field 2 (bytes) along with their presence bits, then builds a
 * CmdPedometerMessage. Values come in from another message through mergeFromMessage. From a
 * stream, they come through mergeFrom and parseFromStream, which parse a whole message first and
 * then merge it. buildPartial copies the collected state into a new message, and build also
 * requires both fields and a complete payload.
 */
package app.cache.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;

import java.io.IOException;

public final class CmdPedometerMessageBuilder extends GeneratedMessageV3.Builder<CmdPedometerMessageBuilder> implements MessageOrBuilder {
    /**
     * Bit 1 marks payload as set and bit 2 marks extra_, matching the message.
     */
    public int bitField;
    public Header payload;
    /**
     * When non-null, it holds field 1 in place of payload; buildPartial and mergeFromMessage check
     * it first.
     */
    public SingleFieldBuilderV3 payloadBuilder;
    public ByteString extra_;

    public CmdPedometerMessageBuilder() {
        super(null);
        // Defaults are set so that an unset field builds as an empty value rather than null.
        this.payload = Header.DEFAULT_INSTANCE;
        this.extra_ = ByteString.EMPTY;
        // Reading the static PARSER field loads CmdPedometerMessage, so DEFAULT_INSTANCE exists
        // before any merge compares against it.
        Parser parser = CmdPedometerMessage.PARSER;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        GeneratedMessageV3.FieldAccessorTable table = Descriptors.cmdPedometerMessageFieldAccessorTable;
        table.ensureFieldAccessorsInitialized(CmdPedometerMessage.class, CmdPedometerMessageBuilder.class);
        return table;
    }

    @Override
    public CmdPedometerMessageBuilder clone() {
        CmdPedometerMessageBuilder builder = new CmdPedometerMessageBuilder();
        // Copies by building a snapshot and merging it into a fresh builder.
        builder.mergeFromMessage(this.buildPartial());
        return builder;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
        return Descriptors.cmdPedometerMessageDescriptor;
    }

    @Override
    public CmdPedometerMessage getDefaultInstanceForType() {
        return CmdPedometerMessage.DEFAULT_INSTANCE;
    }

    @Override
    public CmdPedometerMessage build() {
        CmdPedometerMessage result = this.buildPartial();
        // Fails when bit 1 or bit 2 is clear, or when the payload reports itself incomplete.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }

        return result;
    }

    public CmdPedometerMessage buildPartial() {
        CmdPedometerMessage result = new CmdPedometerMessage(this, null);
        int fromBits = this.bitField;
        // Copies the presence bits one at a time: fromBits 3 gives toBits 1 here, then 3 after the
        // bit-2 check.
        int toBits = (fromBits & 1) == 1 ? 1 : 0;

        result.payload = this.payloadBuilder == null ? this.payload : (Header) this.payloadBuilder.build();
        if ((fromBits & 2) == 2) {
            toBits |= 2;
        }

        // extra_ is copied whether or not bit 2 is set; only the bit decides whether it is written
        // or counted.
        result.extra_ = this.extra_;
        result.bitField = toBits;
        this.onBuilt();
        return result;
    }

    @Override
    public CmdPedometerMessageBuilder mergeFrom(Message other) {
        if (other instanceof CmdPedometerMessage) {
            this.mergeFromMessage((CmdPedometerMessage) other);
        } else {
            super.mergeFrom(other);
        }
        return this;
    }

    public CmdPedometerMessageBuilder mergeFromMessage(CmdPedometerMessage other) {
        // The default instance has no fields set, so merging it is skipped by identity.
        if (other == CmdPedometerMessage.DEFAULT_INSTANCE) {
            return this;
        }

        if ((other.bitField & 1) == 1) {
            Header otherPayload = other.payload;
            if (this.payloadBuilder == null) {
                // An existing non-default payload is merged field by field with the incoming one;
                // otherwise the incoming payload is taken as it is.
                if ((this.bitField & 1) == 1 && this.payload != Header.DEFAULT_INSTANCE) {
                    HeaderBuilder merged = Header.newBuilder(this.payload);
                    merged.mergeFromMessage(otherPayload);
                    otherPayload = merged.buildPartial();
                }

                this.payload = otherPayload;
                this.onChanged();
            } else {
                this.payloadBuilder.mergeFrom(otherPayload);
            }

            this.bitField |= 1;
        }

        if ((other.bitField & 2) == 2) {
            ByteString otherExtra = other.extra_;
            if (otherExtra == null) {
                throw new NullPointerException();
            }
            this.bitField |= 2;
            // The incoming bytes replace the current ones rather than being appended.
            this.extra_ = otherExtra;
            this.onChanged();
        }

        // Unknown fields are merged last, after both known fields.
        this.mergeUnknownFields(other.unknownFields);
        return this;
    }

    /**
     * Parses a whole message, then merges it into this builder, so existing values are combined
     * with the stream's according to mergeFromMessage.
     */
    public CmdPedometerMessageBuilder parseFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        CmdPedometerMessage parsed;
        try {
            parsed = (CmdPedometerMessage) CmdPedometerMessage.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (Throwable e) {
            // keep whatever was read before the failure
            if (e instanceof InvalidProtocolBufferException) {
                CmdPedometerMessage partial = (CmdPedometerMessage) ((InvalidProtocolBufferException) e).getUnfinishedMessage();
                if (partial != null) {
                    this.mergeFromMessage(partial);
                }
            }
            // Rethrows after the partial merge; throwables other than
            // InvalidProtocolBufferException leave the builder unchanged.
            throw e;
        }

        if (parsed != null) {
            this.mergeFromMessage(parsed);
        }

        return this;
    }

    @Override
    public CmdPedometerMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        this.parseFromStream(input, extensionRegistry);
        return this;
    }


}
