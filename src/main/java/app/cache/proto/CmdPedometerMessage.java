/*
 * Implements a two-field protocol buffer message whose wire format is handled by hand. The stream
 * constructor reads the tags, getSerializedSize and writeTo emit the same fields in the same
 * order, and isInitialized checks presence. Instances come either from CmdPedometerMessageParser
 * through the stream constructor or from CmdPedometerMessageBuilder through the builder
 * constructor. In the builder case, buildPartial then sets payload, extra_ and bitField directly.
 * Size and initialization results are cached in the memoized fields on first use.
 */
package app.cache.proto;

import com.google.protobuf.ByteString;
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
import java.io.UnsupportedEncodingException;

/**
 * Message with field 1, an embedded Header in payload, and field 2 in extra_. Bit 1 of bitField
 * marks field 1 as set and bit 2 marks field 2; isInitialized() requires both.
 */
public final class CmdPedometerMessage extends GeneratedMessageV3 implements MessageOrBuilder {
    public int bitField;
    public Header payload;
    public ByteString extra_;
    /**
     * Cache for isInitialized(): -1 means not yet computed, 0 means false and 1 means true.
     */
    public byte memoizedIsInitialized = -1;
    public int memoizedSize = -1;
    public final UnknownFieldSet unknownFields;
    public static Parser PARSER = new CmdPedometerMessageParser();
    /**
     * Built with the no-argument constructor, so payload and extra_ start as null until the static
     * block below sets them.
     */
    public static final CmdPedometerMessage DEFAULT_INSTANCE = new CmdPedometerMessage();

    static {
        CmdPedometerMessage.DEFAULT_INSTANCE.payload = Header.DEFAULT_INSTANCE;
        CmdPedometerMessage.DEFAULT_INSTANCE.extra_ = ByteString.EMPTY;
    }

    public CmdPedometerMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, CmdPedometerMessage unused) {
        // Defaults are set first, so a message missing either field holds the empty values rather
        // than null.
        this.payload = Header.DEFAULT_INSTANCE;
        this.extra_ = ByteString.EMPTY;
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                    continue;
                }

                // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2).
                if (tag == 10) {
                    HeaderBuilder payloadBuilder = null;
                    // A second field 1 on the wire is merged into the first rather than replacing
                    // it, as protobuf requires for embedded messages.
                    if ((this.bitField & 1) == 1) {
                        payloadBuilder = Header.newBuilder(this.payload);
                    }

                    Header parsed = (Header) input.readMessage(Header.PARSER, extensionRegistry);
                    this.payload = parsed;
                    if (payloadBuilder != null) {
                        payloadBuilder.mergeFromMessage(parsed);
                        this.payload = payloadBuilder.buildPartial();
                    }

                    this.bitField |= 1;
                    continue;
                }

                // Tag 18 is field 2, also length-delimited (2 << 3 | 2); a repeated occurrence
                // replaces the earlier bytes.
                if (tag == 18) {
                    this.bitField |= 2;
                    this.extra_ = input.readBytes();
                    continue;
                }

                // Other tags go to parseUnknownField; a false return ends parsing.
                if (this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                    continue;
                }

                done = true;
            }
        } catch (InvalidProtocolBufferException e) {
            // The unfinished message lets the builder keep the fields that were read before the
            // error.
            e.setUnfinishedMessage(this);
            throw sneakyThrow(e);
        } catch (IOException e) {
            // Other I/O errors become InvalidProtocolBufferException, carrying the same unfinished
            // message.
            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
            wrapped.setUnfinishedMessage(this);
            throw sneakyThrow(wrapped);
        } finally {
            // Runs even on failure, so the unfinished message still has its unknown fields.
            this.unknownFields = unknownFieldsBuilder.build();
        }
    }

    @Override
    public Message getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Message.Builder toBuilder() {
        CmdPedometerMessageBuilder builder = new CmdPedometerMessageBuilder();
        builder.mergeFromMessage(this);
        return builder;
    }

    @Override
    public Message.Builder newBuilderForType() {
        return new CmdPedometerMessageBuilder();
    }

    @Override
    protected Message.Builder newBuilderForType(BuilderParent parent) {
        return new CmdPedometerMessageBuilder();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        // Checks field 1, then field 2, then the payload's own check; the first failure caches 0.
        if ((this.bitField & 1) != 1) {
            this.memoizedIsInitialized = 0;
            return false;
        }

        if ((this.bitField & 2) != 2) {
            this.memoizedIsInitialized = 0;
            return false;
        }

        if (!this.payload.isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }

        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int getSerializedSize() {
        // Cached like isInitialized(); -1 means not yet computed.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if ((this.bitField & 1) == 1) {
            // computeMessageSize counts the tag, the length prefix and the payload's own bytes.
            size = 0 + CodedOutputStream.computeMessageSize(1, this.payload);
        }

        if ((this.bitField & 2) == 2) {
            // For example, 3 bytes of extra_ add 1 tag byte + 1 length byte + 3 = 5.
            size += CodedOutputStream.computeBytesSize(2, this.extra_);
        }

        size += this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before writing. Fields go out in field-number order, then unknown
        // fields, matching getSerializedSize().
        this.getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeMessage(1, this.payload);
        }

        if ((this.bitField & 2) == 2) {
            output.writeBytes(2, this.extra_);
        }

        this.unknownFields.writeTo(output);
    }

    /**
     * Takes only the unknown fields from the builder; CmdPedometerMessageBuilder.buildPartial
     * assigns payload, extra_ and bitField afterwards.
     */
    public CmdPedometerMessage(GeneratedMessageV3.Builder builder, CmdPedometerMessage unused) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Leaves payload and extra_ as null. Here only DEFAULT_INSTANCE is made this way, and the
     * static block fills in both fields.
     */
    public CmdPedometerMessage() {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        GeneratedMessageV3.FieldAccessorTable table = Descriptors.cmdPedometerMessageFieldAccessorTable;
        // Binds the shared accessor table to this class and its builder before returning it.
        table.ensureFieldAccessorsInitialized(CmdPedometerMessage.class, CmdPedometerMessageBuilder.class);
        return table;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public Parser getParserForType() {
        return CmdPedometerMessage.PARSER;
    }

    // Rethrows a checked exception from a constructor that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
