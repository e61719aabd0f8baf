/*
 * Builds CmdEmptyMessage instances, and the only state it carries is the inherited unknown-field
 * set, which buildPartial passes to the message constructor. Input arrives in one of two ways.
 * From another message, it comes through mergeFrom and mergeFromMessage. From a stream, mergeFrom
 * goes through parseFromStream and CmdEmptyMessage.PARSER, and a partly parsed message is merged
 * before the error is rethrown.
 */
package app.cache.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class CmdEmptyMessageBuilder extends GeneratedMessageV3.Builder<CmdEmptyMessageBuilder> implements MessageOrBuilder {
    public CmdEmptyMessageBuilder() {
        super(null);
        // Reading the static PARSER field loads CmdEmptyMessage, so its static initializer has run
        // by the time this builder exists.
        Parser parser = CmdEmptyMessage.PARSER;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        GeneratedMessageV3.FieldAccessorTable table = Descriptors.cmdEmptyMessageFieldAccessorTable;
        table.ensureFieldAccessorsInitialized(CmdEmptyMessage.class, CmdEmptyMessageBuilder.class);
        return table;
    }

    @Override
    public CmdEmptyMessageBuilder clone() {
        CmdEmptyMessageBuilder builder = new CmdEmptyMessageBuilder();
        // Copies by building a snapshot and merging it into a fresh builder, so the clone starts
        // with the same unknown fields.
        builder.mergeFromMessage(this.buildPartial());
        return builder;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
        return Descriptors.cmdEmptyMessageDescriptor;
    }

    @Override
    public CmdEmptyMessage getDefaultInstanceForType() {
        return CmdEmptyMessage.DEFAULT_INSTANCE;
    }

    @Override
    public Message build() {
        CmdEmptyMessage result = this.buildPartial();
        // CmdEmptyMessage.isInitialized() has no required fields to fail on.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }

        return result;
    }

    public CmdEmptyMessage buildPartial() {
        // Hands this builder's unknown fields to the message constructor, then calls onBuilt().
        CmdEmptyMessage result = new CmdEmptyMessage(this, null);
        this.onBuilt();
        return result;
    }

    @Override
    public CmdEmptyMessageBuilder mergeFrom(Message other) {
        // A message of the same type merges directly; any other message goes through the base
        // class merge.
        if (other instanceof CmdEmptyMessage) {
            this.mergeFromMessage((CmdEmptyMessage) other);
        } else {
            super.mergeFrom(other);
        }
        return this;
    }

    public CmdEmptyMessageBuilder mergeFromMessage(CmdEmptyMessage other) {
        // The default instance holds no unknown fields, so merging it is skipped by identity.
        if (other == CmdEmptyMessage.DEFAULT_INSTANCE) {
            return this;
        }

        this.mergeUnknownFields(other.unknownFields);
        return this;
    }

    /**
     * Parses a whole message first, then merges it in, so fields already in the builder are kept
     * and the stream's fields are added.
     */
    public CmdEmptyMessageBuilder parseFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        CmdEmptyMessage parsed;
        try {
            parsed = (CmdEmptyMessage) CmdEmptyMessage.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (Throwable e) {
            // keep whatever was read before the failure
            if (e instanceof InvalidProtocolBufferException) {
                CmdEmptyMessage partial = (CmdEmptyMessage) ((InvalidProtocolBufferException) e).getUnfinishedMessage();
                if (partial != null) {
                    this.mergeFromMessage(partial);
                }
            }
            // Rethrows the original error after the partial merge; throwables other than
            // InvalidProtocolBufferException leave the builder unchanged.
            throw e;
        }

        if (parsed != null) {
            this.mergeFromMessage(parsed);
        }

        return this;
    }

    @Override
    public CmdEmptyMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        this.parseFromStream(input, extensionRegistry);
        return this;
    }


}
