/*
 * Implements a protocol buffer message that reads no fields of its own, so every field on the wire
 * is kept as an unknown field and written back out unchanged. Parsing runs through PARSER, which
 * calls the stream constructor. Building runs through CmdEmptyMessageBuilder, which hands its
 * unknown fields to the builder constructor. The serialized size and the initialization check are
 * computed once per instance and cached in the memoized fields. DEFAULT_INSTANCE is created in the
 * static initializer, which runs after PARSER is assigned.
 */
package app.cache.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class CmdEmptyMessage extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * Cache for isInitialized(): -1 means not yet computed and 1 means true; no code here stores
     * any other value.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Cache for getSerializedSize(); -1 means not yet computed.
     */
    public int memoizedSize = -1;
    public final UnknownFieldSet unknownFields;
    public static Parser PARSER = new CmdEmptyMessageParser();
    /**
     * Shared empty instance; CmdEmptyMessageBuilder.mergeFromMessage compares against it by
     * identity to skip merging.
     */
    public static final CmdEmptyMessage DEFAULT_INSTANCE;

    /**
     * Used by CmdEmptyMessageBuilder.buildPartial, which passes null for the last argument; the
     * message takes over the builder's unknown fields.
     */
    public CmdEmptyMessage(GeneratedMessageV3.Builder builder, CmdEmptyMessage unused) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Called by CmdEmptyMessageParser; the last argument is never read.
     */
    public CmdEmptyMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, CmdEmptyMessage unused) {
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                // Tag 0 ends input. Every other tag goes to parseUnknownField, and a false return stops parsing.
                if (tag != 0 && this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                    continue;
                }

                done = true;
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the half-read message lets CmdEmptyMessageBuilder.parseFromStream merge
            // whatever was read before the error.
            e.setUnfinishedMessage(this);
            throw sneakyThrow(e);
        } catch (IOException e) {
            // Other I/O errors are wrapped, so callers only ever see
            // InvalidProtocolBufferException, and it carries the unfinished message too.
            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
            wrapped.setUnfinishedMessage(this);
            throw sneakyThrow(wrapped);
        } finally {
            // Runs on success and failure alike, so an unfinished message attached to an exception
            // still holds the unknown fields read so far.
            this.unknownFields = unknownFieldsBuilder.build();
        }
    }

    static {
        DEFAULT_INSTANCE = new CmdEmptyMessage();
    }

    @Override
    public Message getDefaultInstanceForType() {
        return CmdEmptyMessage.DEFAULT_INSTANCE;
    }

    public CmdEmptyMessage() {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        GeneratedMessageV3.FieldAccessorTable table = Descriptors.cmdEmptyMessageFieldAccessorTable;
        // Binds the shared accessor table to this class and its builder before returning it; later
        // calls reuse the same binding.
        table.ensureFieldAccessorsInitialized(CmdEmptyMessage.class, CmdEmptyMessageBuilder.class);
        return table;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public Parser getParserForType() {
        return CmdEmptyMessage.PARSER;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        // No field can be missing, so the check passes and 1 is cached.
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }

        // Only unknown fields count toward the size, so an instance with none has size 0.
        size = 0 + this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public Message.Builder newBuilderForType() {
        return new CmdEmptyMessageBuilder();
    }

    @Override
    protected Message.Builder newBuilderForType(BuilderParent parent) {
        return new CmdEmptyMessageBuilder();
    }

    @Override
    public Message.Builder toBuilder() {
        CmdEmptyMessageBuilder builder = new CmdEmptyMessageBuilder();
        builder.mergeFromMessage(this);
        return builder;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Called only to fill the size cache; the bytes written are exactly the unknown fields.
        this.getSerializedSize();
        this.unknownFields.writeTo(output);
    }

    // Rethrows a checked exception from a constructor that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
